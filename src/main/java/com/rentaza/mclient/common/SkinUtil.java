/*
 * Holds the app's current skin as static color values and drawable resource ids, picked from a
 * style number read through MServerSettingInfoDAO, where 0 means the default skin and any other
 * number the dark one. setThemeBySkin applies the matching Android theme to an activity, and on
 * any failure sends the user back to ActivityMClient and finishes the activity. ChangeSkin fills
 * the static fields through one of the two load methods, but only when the stored style differs
 * from the one last loaded. The load methods resolve colors through an activity kept in a static
 * field, so that field is set before any color lookup. UI code reads the result through the
 * getters, which all return 0 until a skin has been loaded.
 */
package com.rentaza.mclient.common;

import android.app.Activity;
import android.content.Intent;

import com.rentaza.mclient.activityhnlt.ActivityMClient;
import com.rentaza.mclient.activityhnlt.R;
import com.rentaza.mclient.dao.MServerSettingInfoDAO;

/**
 * Only static members, so the skin state is shared by every caller in the process rather than held
 * per activity.
 */
public class SkinUtil {

    /**
     * 记录使用中的皮肤名称
     */
    private static String lastSkinStyle = null;
    
    /**
     * Private so the class is used only through its static methods.
     */
    private SkinUtil(){}
    
    /**
     * 根据数据库中的设置，更改皮肤
     * @param activity 当前所在组件
     */
    public static void ChangeSkin(Activity activity) {
        // The style is read again on each call, so a setting changed elsewhere is picked up on the
        // next call rather than when it is saved.
        String skinStyle = MServerSettingInfoDAO.getInstance().getSkinStyle();
        // The check compares strings, not parsed numbers: on the first call lastSkinStyle is null,
        // equals returns false and a skin always loads; a later "00" after "0" also reloads,
        // though both parse to 0 and load the same default skin. An unchanged style skips the
        // reload, so the colors stay those resolved through the earlier activity.
        if (!skinStyle.equals(lastSkinStyle)) { // 如果需要的皮肤与原先使用的不符，更新使用的皮肤
            // As in setThemeBySkin, every number other than 0 loads the dark skin. A style that
            // fails Integer.parseInt throws out of this method before it is recorded.
            switch (Integer.parseInt(skinStyle)) {
            case 0:
                loadDefaultSkinConfig(activity);
                break;
            case 1:
            default:
                loadDarkSkinConfig(activity);
                break;
            }
            // Recorded only after a load returns, so a failed parse leaves the old value and the
            // next call tries again.
            lastSkinStyle = skinStyle;
        }
    }
    
    /**
     * Chooses the Android theme, not the color fields; Android applies setTheme only to views
     * inflated afterwards, so a caller needs this before setContentView.
     */
    public static void setThemeBySkin(Activity activity) {
        try {
            // Stored before the style is read, so even when parsing then throws, later color
            // lookups resolve through this activity.
            SkinUtil.activity = activity;
            String skinStyle = MServerSettingInfoDAO.getInstance().getSkinStyle();
            // As in ChangeSkin, every value other than 0 selects the dark theme.
            switch (Integer.parseInt(skinStyle)) {
            case 0:
                activity.setTheme(R.style.MClientTheme);
                break;
            default:
                activity.setTheme(R.style.MClientTheme_dark);
                break;
            }
        } catch (Exception e) {
            // 出错时回到ActivityMClient，并清除其上的页面
            Intent intent = new Intent(activity, ActivityMClient.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, if an ActivityMClient is already in the task, the
            // activities above it are closed and it comes to the front instead of a second copy
            // stacking up.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            // The failing activity is closed as well, since its theme was never set.
            activity.finish();
            return;
        }
    }
    
    /**
     * 加载默认皮肤配置
     * @param activity 当前所在组件
     */
    @SuppressWarnings("deprecation")
    private static void loadDefaultSkinConfig(Activity activity) {
        // Must come first: every getColorResourse call below reads this static field, and with a
        // null activity each color would come out as 0.
        SkinUtil.activity = activity;
        // Color fields hold resolved color values taken from the activity's Resources at load
        // time, not resource ids, so later changes to resources are not seen until the next load.
        pageTuringBtnTxt = getColorResourse(R.color.page_turing_btn_txt_default);
        totalPageTxt = getColorResourse(R.color.total_page_txt_default);
        listColumnsHeadTxt = getColorResourse(R.color.list_columns_head_txt_default);
        listItemTxt = getColorResourse(R.color.list_item_txt_default);
        listPageBtnTxt = getColorResourse(R.color.list_page_btn_txt_default);
        advancedListHead = getColorResourse(R.color.advanced_list_head_txt_default);
        advancedListBody = getColorResourse(R.color.advanced_list_body_txt_default);
        formSectionTxt = getColorResourse(R.color.form_section_txt_default);
        formFieldLabelTxt = getColorResourse(R.color.form_field_label_txt_default);
        formFieldValueTxt = getColorResourse(R.color.form_field_value_txt_default);
        formFieldValueEdit = getColorResourse(R.color.form_field_value_edit_default);
        formTabTxt = getColorResourse(R.color.form_tab_txt_default);
        formTabTxtOver = getColorResourse(R.color.form_tab_txt_over_default);
        dialogViewTxt = getColorResourse(R.color.dialog_view_txt_default);
        btnTxt = getColorResourse(R.color.btn_txt_default);
        btnTxtOver = getColorResourse(R.color.btn_txt_over_default);
        loginBtnTxt = getColorResourse(R.color.login_btn_txt_default);
        rightBtnTxt = getColorResourse(R.color.right_btn_txt_default);
        leftBtnTxt = getColorResourse(R.color.left_btn_txt_default);
        titleTxt = getColorResourse(R.color.title_txt_default);
        menuTitleTxt = getColorResourse(R.color.menu_title_txt_default);
        shortcutBarTxt = getColorResourse(R.color.shortcut_txt_default);
        // Drawable fields keep only the resource id; the drawable itself is loaded by whoever uses
        // the id, so these lines need no activity.
        pageTuringBtnBg = R.drawable.page_turing_btn_bg_default;
        listColumnsLineBg = R.drawable.list_columns_line_bg_default;
        listColumnsHeadBg = R.drawable.list_columns_head_bg_default;
        listItemEvenBg = R.drawable.list_item_even_bg_default;
        listItemOddBg = R.drawable.list_item_odd_bg_default;
        listItemDividerBg = R.drawable.list_item_divider_bg_default;
        listPageBtnBg = R.drawable.list_page_btn_bg_dedault;
        formSectionBg = R.drawable.form_section_bg_default;
        formSectionLineBg = R.drawable.form_section_line_bg_default;
        formItemLineBg = R.drawable.form_item_line_bg_default;
        formTabBg = R.drawable.form_tab_bg_default;
        formTabBtn = R.drawable.form_tab_btn_default;
        loginBtnBg = R.drawable.login_btn_bg_default;
        loginTabBg = R.drawable.login_tab_bg_default;
        loginBodyBg = R.drawable.login_body_bg_default;
        loginLineBg = R.drawable.login_line_bg_default;
        titleBg = R.drawable.title_bg_default;
        titleLeftBtnBg = R.drawable.title_left_btn_bg_default;
        titleRightBtnBg = R.drawable.title_right_btn_bg_default;
        menuItemBg = R.drawable.menu_item_bg_default;
        shortcutBarBg = R.drawable.shortcut_bg_default;
        shortcutDialogBg = R.drawable.shortcut_dialog_bg_default;
    }

    /**
     * 加载深色皮肤配置
     * @param activity 当前所在组件
     */
    @SuppressWarnings("deprecation")
    private static void loadDarkSkinConfig(Activity activity) {
        // Assigns the same 22 color fields and 22 drawable fields as loadDefaultSkinConfig, so
        // switching skins leaves no value from the other skin behind.
        SkinUtil.activity = activity;
        pageTuringBtnTxt = getColorResourse(R.color.page_turing_btn_txt_dark);
        totalPageTxt = getColorResourse(R.color.total_page_txt_dark);
        listColumnsHeadTxt = getColorResourse(R.color.list_columns_head_txt_dark);
        listItemTxt = getColorResourse(R.color.list_item_txt_dark);
        listPageBtnTxt = getColorResourse(R.color.list_page_btn_txt_dark);
        advancedListHead = getColorResourse(R.color.advanced_list_head_txt_dark);
        advancedListBody = getColorResourse(R.color.advanced_list_body_txt_dark);
        formSectionTxt = getColorResourse(R.color.form_section_txt_dark);
        formFieldLabelTxt = getColorResourse(R.color.form_field_label_txt_dark);
        formFieldValueTxt = getColorResourse(R.color.form_field_value_txt_dark);
        formFieldValueEdit = getColorResourse(R.color.form_field_value_edit_dark);
        formTabTxt = getColorResourse(R.color.form_tab_txt_dark);
        formTabTxtOver = getColorResourse(R.color.form_tab_txt_over_dark);
        dialogViewTxt = getColorResourse(R.color.dialog_view_txt_dark);
        btnTxt = getColorResourse(R.color.btn_txt_dark);
        btnTxtOver = getColorResourse(R.color.btn_txt_over_dark);
        loginBtnTxt = getColorResourse(R.color.login_btn_txt_dark);
        rightBtnTxt = getColorResourse(R.color.right_btn_txt_dark);
        leftBtnTxt = getColorResourse(R.color.left_btn_txt_dark);
        titleTxt = getColorResourse(R.color.title_txt_dark);
        menuTitleTxt = getColorResourse(R.color.menu_title_txt_dark);
        shortcutBarTxt = getColorResourse(R.color.shortcut_txt_dark);
        pageTuringBtnBg = R.drawable.page_turing_btn_bg_dark;
        listColumnsLineBg = R.drawable.list_columns_line_bg_dark;
        listColumnsHeadBg = R.drawable.list_columns_head_bg_dark;
        listItemEvenBg = R.drawable.list_item_even_bg_dark;
        listItemOddBg = R.drawable.list_item_odd_bg_dark;
        listItemDividerBg = R.drawable.list_item_divider_bg_dark;
        listPageBtnBg = R.drawable.list_page_btn_bg_dark;
        formSectionBg = R.drawable.form_section_bg_dark;
        formSectionLineBg = R.drawable.form_section_line_bg_dark;
        formItemLineBg = R.drawable.form_item_line_bg_dark;
        formTabBg = R.drawable.form_tab_bg_dark;
        formTabBtn = R.drawable.form_tab_btn_dark;
        loginBtnBg = R.drawable.login_btn_bg_dark;
        loginTabBg = R.drawable.login_tab_bg_dark;
        loginBodyBg = R.drawable.login_body_bg_dark;
        loginLineBg = R.drawable.login_line_bg_dark;
        titleBg = R.drawable.title_bg_dark;
        titleLeftBtnBg = R.drawable.title_left_btn_bg_dark;
        titleRightBtnBg = R.drawable.title_right_btn_bg_dark;
        menuItemBg = R.drawable.menu_item_bg_dark;
        shortcutBarBg = R.drawable.shortcut_bg_dark;
        shortcutDialogBg = R.drawable.shortcut_dialog_bg_dark;
    }
    
    /**
     * The last activity passed to setThemeBySkin or a load method; each call replaces it, and it
     * is null until the first such call.
     */
    private static Activity activity;
    
    /**
     * Resources.getColor(int) is deprecated from API 23, which is why both load methods suppress
     * deprecation warnings.
     */
    private static int getColorResourse(int id) {
        // With no activity the result is 0, which as a color value is fully transparent, so text
        // drawn with it would not show.
        return activity != null ? activity.getResources().getColor(id) : 0;
    }
    
    /** 翻页按钮上的文字颜色 */
    private static int pageTuringBtnTxt;

    /**
     * Like every color getter here, returns a color value ready for a setTextColor-style call, not
     * a resource id.
     */
    public static int getPageTuringBtnTxt() {
        return pageTuringBtnTxt;
    }
    
    /** 翻页按钮背景 */
    private static int pageTuringBtnBg;

    /**
     * Like every Bg getter here, returns a drawable resource id, or 0 before any skin has loaded.
     */
    public static int getPageTuringBtnBg() {
        return pageTuringBtnBg;
    }
    
    /** “第1/10页”文字颜色 */
    private static int totalPageTxt;
    
    public static int getTotalPageTxt() {
        return totalPageTxt;
    }
    
    /** 列表栏目分隔线背景 */
    private static int listColumnsLineBg; 
    
    public static int getListColumnsLineBg() {
        return listColumnsLineBg;
    }
    
    /** 列表栏目标题文字颜色 */
    private static int listColumnsHeadTxt;

    public static int getListColumnsHeadTxt() {
        return listColumnsHeadTxt;
    }
    
    /** 列表栏目背景 */
    private static int listColumnsHeadBg; 

    public static int getListColumnsHeadBg() {
        return listColumnsHeadBg;
    }
    
    /** 高级列表描述文字颜色 */
    private static int advancedListHead;

    public static int getAdvancedListHead() {
        return advancedListHead;
    }
    
    /** 高级列表内容文字颜色 */
    private static int advancedListBody;

    public static int getAdvancedListBody() {
        return advancedListBody;
    }
    
    /** 表单板块文字颜色 */
    private static int formSectionTxt;

    public static int getFormSectionTxt() {
        return formSectionTxt;
    }
    
    /**表单板块背景 */
    private static int formSectionBg;

    public static int getFormSectionBg() {
        return formSectionBg;
    }
    
    /** 表单板块竖线背景 */
    private static int formSectionLineBg;

    public static int getFormSectionLineBg() {
        return formSectionLineBg;
    }
    
    /** 表单条目间线背景 */
    private static int formItemLineBg;

    public static int getFormItemLineBg() {
        return formItemLineBg;
    }
    
    /** 表单字段标签文字颜色 */
    private static int formFieldLabelTxt;

    public static int getFormFieldLabelTxt() {
        return formFieldLabelTxt;
    }
    
    /** 表单字段文字颜色 */
    private static int formFieldValueTxt;

    public static int getFormFieldValueTxt() {
        return formFieldValueTxt;
    }
    /** 表单字段编辑时文字颜色 */
    private static int formFieldValueEdit;

    public static int getFormFieldValueEdit() {
        return formFieldValueEdit;
    }
    
    /** 表单页签文字颜色 */
    private static int formTabTxt;
    
    public static int getFormTabTxt() {
        return formTabTxt;
    }
    
    /** 表单页签文字颜色(当前激活) */
    private static int formTabTxtOver;

    public static int getFormTabTxtOver() {
        return formTabTxtOver;
    }
    
    /** 表单页签背景 */
    private static int formTabBg;

    public static int getFormTabBg() {
        return formTabBg;
    }
    
    /** 表单页签按钮背景 */
    private static int formTabBtn;

    public static int getFormTabBtn() {
        return formTabBtn;
    }
    
    /** 窗口文字颜色 */
    private static int dialogViewTxt;

    public static int getDialogViewTxt() {
        return dialogViewTxt;
    }
    
    /** 按钮文字颜色 */
    private static int btnTxt;
    /**
     * Filled alongside btnTxt from the btn_txt_over_default or btn_txt_over_dark color.
     */
    private static int btnTxtOver;
    
    public static int getBtnTxt() {
        return btnTxt;
    }
    
    /**
     * Returns 0 until ChangeSkin has loaded a skin, like the other getters.
     */
    public static int getBtnTxtOver() {
        return btnTxtOver;
    }
    
    /** 登录按钮文字颜色 */
    private static int loginBtnTxt;
    
    public static int getLoginBtnTxt() {
        return loginBtnTxt;
    }
    
    /** 右按钮文字颜色 */
    private static int rightBtnTxt;

    public static int getRightBtnTxt() {
        return rightBtnTxt;
    }
    
    /** 标题栏背景 */
    private static int titleBg;

    public static int getTitleBg() {
        return titleBg;
    }
    
    /** 标题栏文字颜色 */
    private static int titleTxt;

    public static int getTitleTxt() {
        return titleTxt;
    }
    
    /** 主菜单单项背景 */
    private static int menuItemBg;

    public static int getMenuItemBg() {
        return menuItemBg;
    }
    
    /** 登录页签背景 */
    private static int loginTabBg;
    
    public static int getLoginTabBg() {
        return loginTabBg;
    }
    
    /** 主菜单标签文字颜色 */
    private static int menuTitleTxt;

    public static int getMenuTitleTxt() {
        return menuTitleTxt;
    }
    
    /** 列表单项文字颜色 */
    private static int listItemTxt;

    public static int getListItemTxt() {
        return listItemTxt;
    }
    
    /** 标题栏左按钮背景 */
    private static int titleLeftBtnBg;

    public static int getTitleLeftBtnBg() {
        return titleLeftBtnBg;
    }
    
    /** 标题栏右按钮背景 */
    private static int titleRightBtnBg;
    
    public static int getTitleRightBtnBg() {
        return titleRightBtnBg;
    }
    
    /** 登录按钮背景 */
    private static int loginBtnBg;
    
    public static int getLoginBtnBg() {
        return loginBtnBg;
    }
    
    /** 登录板背景 */
    private static int loginBodyBg;

    public static int getLoginBodyBg() {
        return loginBodyBg;
    }
    
    /** 左按钮文字颜色 */
    private static int leftBtnTxt;

    public static int getLeftBtnTxt() {
        return leftBtnTxt;
    }
    
    /** 列表单项分隔线 */
    private static int listItemDividerBg;

    public static int getListItemDividerBg() {
        return listItemDividerBg;
    }
    
    /** 登录横线 */
    private static int loginLineBg;
    
    public static int getLoginLineBg() {
        return loginLineBg;
    }
    
    /** 列表单双项背景 */
    private static int listItemEvenBg;
    
    public static int getListItemEvenBg() {
        return listItemEvenBg;
    }
    
    /**
     * Covered by the even/odd comment above; it is paired with listItemEvenBg so list rows can
     * alternate between the two ids.
     */
    private static int listItemOddBg;
    public static int getListItemOddBg() {
        return listItemOddBg;
    }
    
    /** 快捷操作底栏背景 */
    private static int shortcutBarBg;
    /**
     * Drawable id from shortcut_bg_default or shortcut_bg_dark.
     */
    public static int getShortcutBarBg() {
        return shortcutBarBg;
    }
    
    /** 快捷操作底栏文字颜色 */
    private static int shortcutBarTxt;
    /**
     * Color value resolved from shortcut_txt_default or shortcut_txt_dark.
     */
    public static int getShortcutBarTxt() {
        return shortcutBarTxt;
    }
    
    /** 快捷操作弹窗菜单背景 */
    private static int shortcutDialogBg;
    public static int getShortcutDialogBg() {
        return shortcutDialogBg;
    }
    
    /** 列表页码按钮背景 */
    private static int listPageBtnBg;
    /**
     * Drawable id for the list page button, set from the default or dark drawable by the load
     * methods.
     */
    public static int getListPageBtnBg() {
        return listPageBtnBg;
    }
    
    /** 列表页码按钮文字颜色 */
    private static int listPageBtnTxt;
    /**
     * Color value; it is 0 if the load ran with a null activity.
     */
    public static int getListPageBtnTxt() {
        return listPageBtnTxt;
    }
}
