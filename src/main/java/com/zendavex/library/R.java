package com.zendavex.library;

public final class R {
    public static final class attr {
        public static final int guidelines = 0x7f01001b;
        public static final int fixAspectRatio = 0x7f01001c;
        public static final int aspectRatioX = 0x7f01001d;
        public static final int aspectRatioY = 0x7f01001e;
        public static final int ci_radius = 0x7f01001f;
        public static final int ci_margin = 0x7f010020;
        public static final int ci_background = 0x7f010021;
        public static final int ci_selected_background = 0x7f010022;
        public static final int ci_gravity = 0x7f010023;
        public static final int ci_mode = 0x7f010024;
        public static final int civ_border_width = 0x7f010025;
        public static final int civ_border_color = 0x7f010026;
        public static final int civ_border_overlay = 0x7f010027;
        public static final int civ_fill_color = 0x7f010028;
        public static final int ptrRefreshableViewBackground = 0x7f010029;
        public static final int ptrHeaderBackground = 0x7f01002a;
        public static final int ptrHeaderTextColor = 0x7f01002b;
        public static final int ptrHeaderSubTextColor = 0x7f01002c;
        public static final int ptrMode = 0x7f01002d;
        public static final int ptrShowIndicator = 0x7f01002e;
        public static final int ptrDrawable = 0x7f01002f;
        public static final int ptrDrawableStart = 0x7f010030;
        public static final int ptrDrawableEnd = 0x7f010031;
        public static final int ptrOverScroll = 0x7f010032;
        public static final int ptrHeaderTextAppearance = 0x7f010033;
        public static final int ptrSubHeaderTextAppearance = 0x7f010034;
        public static final int ptrAnimationStyle = 0x7f010035;
        public static final int ptrScrollingWhileRefreshingEnabled = 0x7f010036;
        public static final int ptrListViewExtrasEnabled = 0x7f010037;
        public static final int ptrRotateDrawableWhilePulling = 0x7f010038;
        public static final int ptrAdapterViewBackground = 0x7f010039;
        public static final int ptrDrawableTop = 0x7f01003a;
        public static final int ptrDrawableBottom = 0x7f01003b;
        public static final int kswThumbDrawable = 0x7f01003c;
        public static final int kswThumbColor = 0x7f01003d;
        public static final int kswThumbMargin = 0x7f01003e;
        public static final int kswThumbMarginTop = 0x7f01003f;
        public static final int kswThumbMarginBottom = 0x7f010040;
        public static final int kswThumbMarginLeft = 0x7f010041;
        public static final int kswThumbMarginRight = 0x7f010042;
        public static final int kswThumbWidth = 0x7f010043;
        public static final int kswThumbHeight = 0x7f010044;
        public static final int kswThumbRadius = 0x7f010045;
        public static final int kswBackRadius = 0x7f010046;
        public static final int kswBackDrawable = 0x7f010047;
        public static final int kswBackColor = 0x7f010048;
        public static final int kswFadeBack = 0x7f010049;
        public static final int kswBackMeasureRatio = 0x7f01004a;
        public static final int kswAnimationDuration = 0x7f01004b;
        public static final int kswTintColor = 0x7f01004c;
        public static final int pstsIndicatorColor = 0x7f01004d;
        public static final int pstsUnderlineColor = 0x7f01004e;
        public static final int pstsDividerColor = 0x7f01004f;
        public static final int pstsIndicatorHeight = 0x7f010050;
        public static final int pstsUnderlineHeight = 0x7f010051;
        public static final int pstsDividerPadding = 0x7f010052;
        public static final int pstsTabPaddingLeftRight = 0x7f010053;
        public static final int pstsScrollOffset = 0x7f010054;
        public static final int pstsTabBackground = 0x7f010055;
        public static final int pstsShouldExpand = 0x7f010056;
        public static final int pstsTextAllCaps = 0x7f010057;
    }
    public static final class drawable {

        public static final int indicator_bg_top = 0x7f02005d;
        public static final int indicator_bg_bottom = 0x7f02005c;
        public static final int indicator_arrow = 0x7f02005b;
        public static final int default_ptr_rotate = 0x7f020033;
        public static final int default_ptr_flip = 0x7f020032;
        public static final int appmain_subject_1 = 0x7f020003;
        public static final int ic_launcher = 0x7f02005a;
        public static final int kai = 0x7f02007d;
        public static final int xuanzhong = 0x7f0202c9;
        public static final int selector_checkbox_contact = 0x7f020152;
        public static final int btn_blue_selector = 0x7f020014;
        public static final int check_true = 0x7f02001e;
        public static final int check_false = 0x7f02001d;
        public static final int ksw_md_thumb = 0x7f020082;
        public static final int dot_blur = 0x7f02003e;
        public static final int dot_focus = 0x7f02003f;
        public static final int wheel_bg = 0x7f0202a0;
        public static final int wheel_val = 0x7f0202a1;
        public static final int dialog_bg = 0x7f020035;
        public static final int background_tab = 0x7f020005;
        public static final int sidebar_background = 0x7f02017d;
    }
    public static final class layout {
        public static final int layout_slideshow = 0x7f030061;
        public static final int view_date_picker_wheel = 0x7f0300d6;
        public static final int dialog_date_wheel = 0x7f030035;
        public static final int view_level_linkage_wheel = 0x7f0300d7;
        public static final int pull_to_refresh_header_horizontal = 0x7f030070;
        public static final int pull_to_refresh_header_vertical = 0x7f030071;
        public static final int item_text = 0x7f03005d;
        public static final int item_contact = 0x7f03004d;

    }
    public static final class anim {
        public static final int slide_in_from_bottom = 0x7f04000b;
        public static final int slide_in_from_top = 0x7f04000c;
        public static final int slide_out_to_bottom = 0x7f04000d;
        public static final int slide_out_to_top = 0x7f04000e;

    }
    public static final class id {
        public static final int viewPager = 0x7f0d01d4;
        public static final int dotLayout = 0x7f0d01d5;
        public static final int v_dot1 = 0x7f0d01d6;
        public static final int v_dot2 = 0x7f0d01d7;
        public static final int li = 0x7f0d0173;
        public static final int li_child = 0x7f0d0174;
        public static final int li_wheel_view = 0x7f0d0175;
        public static final int li_bottom = 0x7f0d0176;
        public static final int tv_cancel = 0x7f0d0177;
        public static final int tv_confirm = 0x7f0d0178;
        public static final int tv = 0x7f0d01cf;
        public static final int webview = 0x7f0d0033;
        public static final int gridview = 0x7f0d0032;
        public static final int scrollview = 0x7f0d0034;
        public static final int viewpager = 0x7f0d0035;
        public static final int rr_top = 0x7f0d01ab;
        public static final int title = 0x7f0d01ad;
        public static final int catalog = 0x7f0d01ac;
        public static final int iv_select = 0x7f0d01a5;
        public static final int tv_title = 0x7f0d00c0;
        public static final int wv_first = 0x7f0d02b9;
        public static final int wv_second = 0x7f0d02bb;
        public static final int wv_third = 0x7f0d02bc;
        public static final int wv_fourth = 0x7f0d02bd;
        public static final int wv_fifth = 0x7f0d02be;
        public static final int tv_year = 0x7f0d02ba;
        public static final int tv_month = 0x7f0d0187;
        public static final int tv_day = 0x7f0d0188;
        public static final int tv_hour = 0x7f0d0189;
        public static final int tv_minute = 0x7f0d02bf;
        public static final int fl_inner = 0x7f0d01e1;
        public static final int pull_to_refresh_image = 0x7f0d01e2;
        public static final int pull_to_refresh_progress = 0x7f0d01e3;
        public static final int pull_to_refresh_text = 0x7f0d01e4;
        public static final int pull_to_refresh_sub_text = 0x7f0d01e5;
        public static final int both = 0x7f0d005b;
        public static final int center = 0x7f0d0045;
        public static final int disabled = 0x7f0d005c;
        public static final int flip = 0x7f0d0062;
        public static final int left = 0x7f0d0046;
        public static final int manualOnly = 0x7f0d005d;
        public static final int pullDownFromTop = 0x7f0d005e;
        public static final int pullFromEnd = 0x7f0d005f;
        public static final int pullFromStart = 0x7f0d0060;
        public static final int pullUpFromBottom = 0x7f0d0061;
        public static final int right = 0x7f0d0047;
        public static final int rotate = 0x7f0d0063;
        public static final int inside = 0x7f0d0058;
        public static final int outside = 0x7f0d0059;
        public static final int solo = 0x7f0d005a;

        public static final int onTouch = 0x7f0d0057;
        public static final int on = 0x7f0d0056;
        public static final int off = 0x7f0d0055;
    }
    public static final class string {

        public static final int app_name = 0x7f0600dc;
        public static final int cancel = 0x7f0600dd;
        public static final int confirm = 0x7f0600de;
        public static final int year = 0x7f0600df;
        public static final int month = 0x7f0600e0;
        public static final int day = 0x7f0600e1;
        public static final int hour = 0x7f0600e2;
        public static final int minute = 0x7f0600e3;
        public static final int monday = 0x7f0600e5;
        public static final int tuesday = 0x7f0600e6;
        public static final int wednesday = 0x7f0600e7;
        public static final int thursday = 0x7f0600e8;
        public static final int friday = 0x7f0600e9;
        public static final int saturday = 0x7f0600ea;
        public static final int sunday = 0x7f0600e4;
        public static final int pull_to_refresh_pull_label = 0x7f06002d;
        public static final int pull_to_refresh_refreshing_label = 0x7f06002f;
        public static final int pull_to_refresh_release_label = 0x7f06002e;
        public static final int pull_to_refresh_from_bottom_pull_label = 0x7f0600d9;
        public static final int pull_to_refresh_from_bottom_release_label = 0x7f0600da;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f0600db;

    }
    public static final class style {
        public static final int DialogStyle = 0x7f090036;
        public static final int SwitchbuttonMD = 0x7f090037;
    }

    public static final class color {
        public static final int ksw_md_ripple_checked = 0x7f07002b;
        public static final int ksw_md_ripple_normal = 0x7f07002a;
        public static final int ksw_md_solid_shadow = 0x7f07002c;
        public static final int ksw_md_solid_normal = 0x7f07002d;
        public static final int ksw_md_solid_checked = 0x7f07002e;
        public static final int ksw_md_solid_disable = 0x7f07002f;
        public static final int ksw_md_solid_checked_disable = 0x7f070030;
        public static final int white_translucent = 0x7f070032;
        public static final int background_tab_pressed = 0x7f070031;
        public static final int black_translucent = 0x7f070033;
        public static final int border = 0x7f070034;
        public static final int guideline = 0x7f070035;
        public static final int corner = 0x7f070036;
        public static final int surrounding_area = 0x7f070037;
        public static final int ksw_md_back_color = 0x7f070040;
    }
    public static final class dimen {
        public static final int ksw_md_thumb_ripple_size = 0x7f08001e;
        public static final int ksw_md_thumb_solid_inset = 0x7f08001f;
        public static final int ksw_md_thumb_shadow_inset = 0x7f080020;
        public static final int ksw_md_thumb_shadow_inset_top = 0x7f080021;
        public static final int ksw_md_thumb_shadow_inset_bottom = 0x7f080022;
        public static final int ksw_md_thumb_solid_size = 0x7f080023;
        public static final int ksw_md_thumb_shadow_size = 0x7f080024;
        public static final int ksw_md_thumb_shadow_offset = 0x7f080025;
        public static final int header_footer_left_right_padding = 0x7f08001c;
        public static final int header_footer_top_bottom_padding = 0x7f08001d;

        public static final int indicator_internal_padding = 0x7f08001b;

        public static final int border_thickness = 0x7f080026;
        public static final int guideline_thickness = 0x7f080028;
        public static final int corner_thickness = 0x7f080027;
        public static final int target_radius = 0x7f080029;
        public static final int snap_radius = 0x7f08002a;
        public static final int corner_length = 0x7f08002b;
        public static final int indicator_corner_radius = 0x7f08001a;
        public static final int indicator_right_padding = 0x7f080019;
    }

    public static final class styleable {
        public static final int[] CircleImageView = {0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028};
        public static final int CircleImageView_civ_border_width = 0;
        public static final int CircleImageView_civ_border_color = 1;
        public static final int CircleImageView_civ_border_overlay = 2;
        public static final int CircleImageView_civ_fill_color = 3;

        public static final int[] CircleIndicator = {0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023,
                0x7f010024};
        public static final int CircleIndicator_ci_radius = 0;
        public static final int CircleIndicator_ci_margin = 1;
        public static final int CircleIndicator_ci_background = 2;
        public static final int CircleIndicator_ci_selected_background = 3;
        public static final int CircleIndicator_ci_gravity = 4;
        public static final int CircleIndicator_ci_mode = 5;

        public static final int[] CropImageView = {0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e};
        public static final int CropImageView_guidelines = 0;
        public static final int CropImageView_fixAspectRatio = 1;
        public static final int CropImageView_aspectRatioX = 2;
        public static final int CropImageView_aspectRatioY = 3;

        public static final int[] PagerSlidingTabStrip = {0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051,
                0x7f010052, 0x7f010053, 0x7f010054, 0x7f010055, 0x7f010056, 0x7f010057};
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;

        public static final int[] PullToRefresh = {0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d,
                0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035,
                0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b};
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrDrawableBottom = 18;

        public static final int[] SwitchButton = {0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040,
                0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048,
                0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c};
        public static final int SwitchButton_kswThumbDrawable = 0;
        public static final int SwitchButton_kswThumbColor = 1;
        public static final int SwitchButton_kswThumbMargin = 2;
        public static final int SwitchButton_kswThumbMarginTop = 3;
        public static final int SwitchButton_kswThumbMarginBottom = 4;
        public static final int SwitchButton_kswThumbMarginLeft = 5;
        public static final int SwitchButton_kswThumbMarginRight = 6;
        public static final int SwitchButton_kswThumbWidth = 7;
        public static final int SwitchButton_kswThumbHeight = 8;
        public static final int SwitchButton_kswThumbRadius = 9;
        public static final int SwitchButton_kswBackRadius = 10;
        public static final int SwitchButton_kswBackDrawable = 11;
        public static final int SwitchButton_kswBackColor = 12;
        public static final int SwitchButton_kswFadeBack = 13;
        public static final int SwitchButton_kswBackMeasureRatio = 14;
        public static final int SwitchButton_kswAnimationDuration = 15;
        public static final int SwitchButton_kswTintColor = 16;
    }
}
