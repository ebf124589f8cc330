package com.xiaomi.common;

public final class R {
    public static final class styleable {
        public static final int AutoTextView_autoTextColor = 0;
        public static final int AutoTextView_autoTextSize = 1;
        public static final int AutoWrapSelectGroupView_columnSpace = 0;
        public static final int AutoWrapSelectGroupView_disableBackground = 1;
        public static final int AutoWrapSelectGroupView_rowSpace = 2;
        public static final int AutoWrapSelectGroupView_selectBackground = 3;
        public static final int AutoWrapSelectGroupView_unSelectBackground = 4;
        public static final int CommonEmptyView_buttonContent = 0;
        public static final int CommonEmptyView_img = 1;
        public static final int CommonEmptyView_mainContent = 2;
        public static final int CommonErrorView_errorButtonContent;
        public static final int CommonErrorView_errorImg;
        public static final int CommonErrorView_errorMainContent;
        public static final int CommonErrorView_imgMarginTop;
        public static final int DotIndicatorView_color_selected;
        public static final int DotIndicatorView_color_unselected;
        public static final int DotIndicatorView_dot_center_distance;
        public static final int DotIndicatorView_dot_count;
        public static final int DotIndicatorView_dot_radius;
        public static final int GoodsView_displaySutitle = 0;
        public static final int GoodsView_imageScaleHeight = 1;
        public static final int GoodsView_imageScaleType = 2;
        public static final int GoodsView_imageScaleWidth = 3;
        public static final int GoodsView_image_as_circle = 4;
        public static final int GoodsView_image_radius = 5;
        public static final int GoodsView_image_radius_bottom_left = 6;
        public static final int GoodsView_image_radius_bottom_right = 7;
        public static final int GoodsView_image_radius_top_left = 8;
        public static final int GoodsView_image_radius_top_right = 9;
        public static final int GoodsView_layout_view = 10;
        public static final int GoodsView_pricePrefix = 11;
        public static final int GradientTextView_end_color = 0;
        public static final int GradientTextView_start_color = 1;
        public static final int PriceView_android_textSize = 0;
        public static final int PriceView_android_textColor = 1;
        public static final int PriceView_android_text = 2;
        public static final int PriceView_hasLine = 3;
        public static final int PriceView_hasUnit = 4;
        public static final int PriceView_lineColor = 5;
        public static final int PriceView_unitColor = 6;
        public static final int PriceView_unitHeaderColor = 7;
        public static final int PriceView_unitHeaderSize = 8;
        public static final int PriceView_unitHeaderText = 9;
        public static final int PriceView_unitPosition = 10;
        public static final int PriceView_unitSize = 11;
        public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;
        public static final int PtrFrameLayout_ptr_content = 0;
        public static final int PtrFrameLayout_ptr_duration_to_close = 1;
        public static final int PtrFrameLayout_ptr_duration_to_close_header = 2;
        public static final int PtrFrameLayout_ptr_header = 3;
        public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 4;
        public static final int PtrFrameLayout_ptr_pull_to_fresh = 5;
        public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 6;
        public static final int PtrFrameLayout_ptr_resistance = 7;
        public static final int SettingsItemInput_android_inputType = 1;
        public static final int SettingsItemInput_android_maxLength = 0;
        public static final int SettingsItemInput_item_input_hint = 2;
        public static final int SettingsItemInput_item_input_line_hidden = 3;
        public static final int SettingsItemInput_item_input_line_no_margin = 4;
        public static final int SettingsItemInput_item_input_text = 5;
        public static final int SettingsItemInput_item_input_textSize = 6;
        public static final int SettingsItemInput_item_input_title = 7;
        public static final int SettingsItemInput_item_input_title_textSize = 8;
        public static final int SettingsItemInput_item_input_type = 9;
        public static final int SettingsItem_item_icon = 0;
        public static final int SettingsItem_item_indicator_background = 1;
        public static final int SettingsItem_item_indicator_text = 2;
        public static final int SettingsItem_item_info = 3;
        public static final int SettingsItem_item_info_textColor = 4;
        public static final int SettingsItem_item_info_textSize = 5;
        public static final int SettingsItem_item_line_hidden = 6;
        public static final int SettingsItem_item_line_no_margin = 7;
        public static final int SettingsItem_item_select = 8;
        public static final int SettingsItem_item_subtitle = 9;
        public static final int SettingsItem_item_subtitle_textSize = 10;
        public static final int SettingsItem_item_title = 11;
        public static final int SettingsItem_item_title_textSize = 12;
        public static final int SettingsItem_item_type = 13;
        public static final int SpringView_footer;
        public static final int SpringView_give;
        public static final int SpringView_header;
        public static final int SpringView_type;
        public static final int StarViewGroup_starCount = 0;
        public static final int StarViewGroup_starHeight = 1;
        public static final int StarViewGroup_starOff = 2;
        public static final int StarViewGroup_starOn = 3;
        public static final int StarViewGroup_starPaddingBottom = 4;
        public static final int StarViewGroup_starPaddingLeft = 5;
        public static final int StarViewGroup_starPaddingRight = 6;
        public static final int StarViewGroup_starPaddingTop = 7;
        public static final int StarViewGroup_starWidth = 8;
        public static final int TagsView_image_max_height;
        public static final int TagsView_image_max_width;
        public static final int TagsView_image_tag_radius;
        public static final int TagsView_item_view;
        public static final int TagsView_max_tag_count;
        public static final int TagsView_max_tag_width;
        public static final int TagsView_text_bgColorEnd;
        public static final int TagsView_text_bgColorStart;
        public static final int TagsView_text_bgRadiiBottomLeft;
        public static final int TagsView_text_bgRadiiBottomRight;
        public static final int TagsView_text_bgRadiiTopLeft;
        public static final int TagsView_text_bgRadiiTopRight;
        public static final int TagsView_text_color;
        public static final int TagsView_text_paddingBottom;
        public static final int TagsView_text_paddingLeft;
        public static final int TagsView_text_paddingRight;
        public static final int TagsView_text_paddingTop;
        public static final int XMTitleBar_isSearch;
        public static final int XMTitleBar_leftImage;
        public static final int XMTitleBar_leftText;
        public static final int XMTitleBar_left_width;
        public static final int XMTitleBar_rightButton;
        public static final int XMTitleBar_rightImage;
        public static final int XMTitleBar_rightText;
        public static final int XMTitleBar_right_width;
        public static final int XMTitleBar_searchHintText;
        public static final int XMTitleBar_searchIcon;
        public static final int XMTitleBar_titleImage;
        public static final int XMTitleBar_titleText;
        public static final int YPProductImage_base64 = 0;
        public static final int YPProductImage_fillColor = 1;
        public static final int YPProductImage_imageAutoSize = 2;
        public static final int YPProductImage_imageColor = 3;
        public static final int YPProductImage_imageDefault = 4;
        public static final int YPProductImage_imageExt = 5;
        public static final int YPProductImage_imageFailure = 6;
        public static final int YPProductImage_imageHeight = 7;
        public static final int YPProductImage_imageMask = 8;
        public static final int YPProductImage_imageRadius = 9;
        public static final int YPProductImage_imageRotate = 10;
        public static final int YPProductImage_imageWaterLevel = 11;
        public static final int YPProductImage_imageWaterText = 12;
        public static final int YPProductImage_imageWidth = 13;
        public static final int YPProductImage_layout_id = 14;
        public static final int YPProductImage_radius_bottom_left = 15;
        public static final int YPProductImage_radius_bottom_right = 16;
        public static final int YPProductImage_radius_top_left = 17;
        public static final int YPProductImage_radius_top_right = 18;
        public static final int YPProductImage_retryCount = 19;
        public static final int YPProductImage_retryDelay = 20;
        public static final int YPProductImage_safeMargin = 21;
        public static final int YPProductImage_safeMarginBottom = 22;
        public static final int YPProductImage_safeMarginLeft = 23;
        public static final int YPProductImage_safeMarginRight = 24;
        public static final int YPProductImage_safeMarginTop = 25;
        public static final int YPProductImage_scaleMode = 26;
        public static final int YPProductImage_url = 27;
        public static final int[] AutoTextView = new int[]{
                2130903040, 2130903041};
        public static final int[] AutoWrapSelectGroupView = new int[]{
                2130903047, 2130903048,
                2130903143, 2130903152,
                2130903177};
        public static final int[] CommonEmptyView = new int[]{
                2130903043, 2130903087, 2130903119
        };
        public static final int[] CommonErrorView = new int[]{
                2130903054, 2130903055, 2130903056,
                2130903088
        };
        public static final int[] DotIndicatorView = new int[]{
                2130903044, 2130903045,
                2130903050, 2130903051,
                2130903052
        };
        public static final int[] GoodsView = new int[]{
                2130903049, 2130903072,
                2130903073, 2130903074,
                2130903078, 2130903081,
                2130903082, 2130903083,
                2130903084, 2130903085,
                2130903114, 2130903122
        };
        public static final int[] GradientTextView = new int[]{
                2130903053, 2130903162
        };
        public static final int[] PriceView = new int[]{
                android.R.attr.textSize,
                android.R.attr.textColor,
                android.R.attr.text,
                2130903060,
                2130903061,
                2130903118,
                2130903178,
                2130903179,
                2130903180,
                2130903181,
                2130903182,
                2130903183
        };
        public static final int[] PtrClassicHeader = new int[]{
                2130903131
        };
        public static final int[] PtrFrameLayout = new int[]{
                2130903123, 2130903124,
                2130903125, 2130903126,
                2130903127, 2130903128,
                2130903129, 2130903130
        };
        public static final int[] SettingsItem = new int[]{
                2130903090, 2130903091,
                2130903092, 2130903093,
                2130903094, 2130903095,
                2130903104, 2130903105,
                2130903106, 2130903107,
                2130903108, 2130903109,
                2130903110, 2130903111
        };
        public static final int[] SettingsItemInput = new int[]{
                android.R.attr.maxLength,
                android.R.attr.inputType,
                2130903096, 2130903097,
                2130903098, 2130903099,
                2130903100, 2130903101,
                2130903102, 2130903103
        };
        public static final int[] SpringView = new int[]{
                2130903058, 2130903059,
                2130903062, 2130903176
        };
        public static final int[] StarViewGroup = new int[]{
                2130903153, 2130903154, 2130903155,
                2130903156, 2130903157,
                2130903158, 2130903159,
                2130903160, 2130903161
        };
        public static final int[] TagsView = new int[]{
                2130903079, 2130903080,
                2130903086, 2130903112,
                2130903120, 2130903121,
                2130903163, 2130903164,
                2130903165, 2130903166,
                2130903167, 2130903168,
                2130903169, 2130903170,
                2130903171, 2130903172,
                2130903173
        };
        public static final int[] XMTitleBar = new int[]{
                2130903089, 2130903115,
                2130903116, 2130903117,
                2130903138, 2130903139,
                2130903140, 2130903141,
                2130903150, 2130903151,
                2130903174, 2130903175
        };
        public static final int[] YPProductImage = new int[]{
                2130903042, 2130903057,
                2130903063, 2130903064,
                2130903065, 2130903066,
                2130903067, 2130903068,
                2130903069, 2130903070,
                2130903071, 2130903075,
                2130903076, 2130903077,
                2130903113, 2130903132,
                2130903133, 2130903134,
                2130903135, 2130903136,
                2130903137, 2130903144,
                2130903145, 2130903146,
                2130903147, 2130903148,
                2130903149, 2130903184
        };

        static {
            CommonErrorView_errorButtonContent = 0x00000000;
            CommonErrorView_errorImg = 0x00000001;
            CommonErrorView_errorMainContent = 0x00000002;
            CommonErrorView_imgMarginTop = 0x00000003;
            DotIndicatorView_color_selected = 0x00000000;
            DotIndicatorView_color_unselected = 0x00000001;
            DotIndicatorView_dot_center_distance = 0x00000002;
            DotIndicatorView_dot_count = 0x00000003;
            DotIndicatorView_dot_radius = 0x00000004;
            SpringView_footer = 0x00000000;
            SpringView_give = 0x00000001;
            SpringView_header = 0x00000002;
            SpringView_type = 0x00000003;
            TagsView_image_max_height = 0x00000000;
            TagsView_image_max_width = 0x00000001;
            TagsView_image_tag_radius = 0x00000002;
            TagsView_item_view = 0x00000003;
            TagsView_max_tag_count = 0x00000004;
            TagsView_max_tag_width = 0x00000005;
            TagsView_text_bgColorEnd = 0x00000006;
            TagsView_text_bgColorStart = 0x00000007;
            TagsView_text_bgRadiiBottomLeft = 0x00000008;
            TagsView_text_bgRadiiBottomRight = 0x00000009;
            TagsView_text_bgRadiiTopLeft = 0x0000000a;
            TagsView_text_bgRadiiTopRight = 0x0000000b;
            TagsView_text_color = 0x0000000c;
            TagsView_text_paddingBottom = 0x0000000d;
            TagsView_text_paddingLeft = 0x0000000e;
            TagsView_text_paddingRight = 0x0000000f;
            TagsView_text_paddingTop = 0x00000010;
            XMTitleBar_isSearch = 0x00000000;
            XMTitleBar_leftImage = 0x00000001;
            XMTitleBar_leftText = 0x00000002;
            XMTitleBar_left_width = 0x00000003;
            XMTitleBar_rightButton = 0x00000004;
            XMTitleBar_rightImage = 0x00000005;
            XMTitleBar_rightText = 0x00000006;
            XMTitleBar_right_width = 0x00000007;
            XMTitleBar_searchHintText = 0x00000008;
            XMTitleBar_searchIcon = 0x00000009;
            XMTitleBar_titleImage = 0x0000000a;
            XMTitleBar_titleText = 0x0000000b;
        }
    }


    public static final class string {
        public static final int price_straight_down;

        static {
            price_straight_down = 0x7f0a0029;
        }

        public static final int action_back = 0x7f0a0000;
        public static final int action_menu = 0x7f0a0001;
        public static final int app_name = 0x7f0a0002;
        public static final int cancel = 0x7f0a0003;
        public static final int common_empty_hint = 0x7f0a0007;
        public static final int common_error_hint = 0x7f0a0008;
        public static final int common_error_no_permission = 0x7f0a0009;
        public static final int common_error_retry = 0x7f0a000a;
        public static final int common_pay_alipay = 0x7f0a000b;
        public static final int common_pay_mipay = 0x7f0a000c;
        public static final int common_pay_union = 0x7f0a000d;
        public static final int common_pay_wx = 0x7f0a000e;
        public static final int common_send_success = 0x7f0a000f;
        public static final int consignor_prilatia = 0x7f0a0010;
        public static final int find_similarity = 0x7f0a0014;
        public static final int goods_view_color_tag_10 = 0x7f0a0016;
        public static final int goods_view_color_tag_f = 0x7f0a0017;
        public static final int ignore = 0x7f0a0018;
        public static final int know_button = 0x7f0a0019;
        public static final int limited_time_purchase = 0x7f0a001a;
        public static final int not_like_1 = 0x7f0a001d;
        public static final int not_like_2 = 0x7f0a001e;
        public static final int not_like_3 = 0x7f0a001f;
        public static final int not_like_4 = 0x7f0a0020;
        public static final int ok_button = 0x7f0a0021;
        public static final int picker_day = 0x7f0a0022;
        public static final int picker_hour = 0x7f0a0023;
        public static final int picker_minite = 0x7f0a0024;
        public static final int picker_month = 0x7f0a0025;
        public static final int picker_year = 0x7f0a0026;
        public static final int price_min_tag = 0x7f0a0027;
        public static final int price_offset = 0x7f0a0028;
        public static final int progress_dialog_already = 0x7f0a002a;
        public static final int pull_down_refresh = 0x7f0a002b;
        public static final int pull_header_slogan = 0x7f0a002c;
        public static final int refreshing = 0x7f0a002d;
        public static final int refreshing_no_point = 0x7f0a002e;
        public static final int refreshing_retry = 0x7f0a002f;
        public static final int release_to_refresh = 0x7f0a0030;
        public static final int select_all = 0x7f0a003c;
        public static final int setting_title = 0x7f0a0040;
        public static final int toast_error_mark = 0x7f0a0048;
        public static final int toast_error_mark_2 = 0x7f0a0049;
        public static final int toast_ok_mark = 0x7f0a004a;
        public static final int unit = 0x7f0a004b;
        public static final int unselect_all = 0x7f0a004d;
    }


    public static final class style {
        public static final int V5_AlertDialog = 0x7f0b0000;
        public static final int NoFrameDimDialog = 0x7f0b0001;
    }


    public static final class raw {
        public static final int numberpicker_value_change;

        static {
            numberpicker_value_change = 2131296256;
        }
    }


    public static final class layout {
        public static final int common_empty = 2131230725;
        public static final int common_loading = 2131230726;
        public static final int common_page_error;

        static {
            common_page_error = 2131230727;
            common_page_loading = 2131230728;
            goods_view_tag_item = 2131230737;
            numberpicker_layout = 2131230768;
            sticky_paging_footer = 2131230782;
            sticky_paging_header = 2131230783;
            titlebar_left_image = 2131230791;
            titlebar_left_text = 2131230792;
            titlebar_right_button = 2131230793;
            titlebar_right_image = 2131230794;
            titlebar_right_text = 2131230795;
            titlebar_search = 2131230796;
            titlebar_title_image = 2131230797;
            titlebar_title_text = 2131230798;
        }

        public static final int common_page_loading;
        public static final int default_footer = 2131230729;
        public static final int default_header = 2131230730;
        public static final int goods_bg_image_view = 2131230732;
        public static final int goods_view_card = 2131230733;
        public static final int goods_view_card_800 = 2131230734;
        public static final int goods_view_not_like = 2131230735;
        public static final int goods_view_tag = 2131230736;
        public static final int goods_view_tag_item;
        public static final int goods_view_tag_item_crowdfunding3 = 2131230738;
        public static final int goods_view_tag_item_title = 2131230739;
        public static final int menu_dialog = 2131230755;
        public static final int menu_dialog_item = 2131230756;
        public static final int menu_dialog_slidebtn_item = 2131230757;
        public static final int messenger_header = 2131230758;
        public static final int ml_alert_dialog = 2131230759;
        public static final int ml_alert_dialog_input_view = 2131230760;
        public static final int ml_center_item = 2131230761;
        public static final int ml_select_dialog = 2131230762;
        public static final int ml_select_dialog_center = 2131230763;
        public static final int ml_select_dialog_item = 2131230764;
        public static final int ml_select_dialog_multichoice = 2131230765;
        public static final int ml_select_dialog_singlechoice = 2131230766;
        public static final int module_a_3_title_bar_return = 2131230767;
        public static final int numberpicker_layout;
        public static final int price_view = 2131230770;
        public static final int pull_header = 2131230771;
        public static final int pull_header_ptr = 2131230772;
        public static final int settings_input_item = 2131230775;
        public static final int settings_item = 2131230776;
        public static final int std_titlebar_device_color = 2131230777;
        public static final int std_titlebar_device_color_two = 2131230778;
        public static final int std_titlebar_device_white = 2131230779;
        public static final int std_titlebar_device_white_two = 2131230780;
        public static final int sticky_paging_empty = 2131230781;
        public static final int sticky_paging_footer;
        public static final int sticky_paging_header;
        public static final int sticky_paging_info = 2131230784;
        public static final int sub_title_bar_black = 2131230785;
        public static final int time_picker = 2131230786;
        public static final int title_bar_black = 2131230787;
        public static final int title_bar_selectall = 2131230788;
        public static final int title_bar_transparent_black = 2131230789;
        public static final int title_bar_transparent_white = 2131230790;
        public static final int titlebar_left_image;
        public static final int titlebar_left_text;
        public static final int titlebar_right_button;
        public static final int titlebar_right_image;
        public static final int titlebar_right_text;
        public static final int titlebar_search;
        public static final int titlebar_title_image;
        public static final int titlebar_title_text;
        public static final int xq_progress_dialog = 2131230799;
        public static final int xq_progress_dialog_simple = 2131230800;
        public static final int xq_progress_horizital_dialog = 2131230801;
        public static final int prilatia_layout_status_empty = 2131230802;
        public static final int prilatia_layout_status_error = 2131230803;
        public static final int prilatia_layout_status_loading = 2131230804;
        public static final int yp_common_loading = 2131230805;
        public static final int yp_product_image = 2131230806;
        public static final int yp_product_image_mask = 2131230807;
    }


    public static final class id {
        public static final int custom = 2131165221;
        public static final int bar_left_button;
        public static final int bar_right_button;

        public static final int bar_title;
        public static final int icon;
        public static final int cancel_btn;
        public static final int goods_more;
        public static final int icon_text_space;
        public static final int line;


        public static final int alertTitle = 2131165184;
        public static final int amPm = 2131165185;
        public static final int bg_item = 2131165189;
        public static final int border_bottom = 2131165190;
        public static final int border_left = 2131165191;
        public static final int border_right = 2131165192;
        public static final int border_top = 2131165193;
        public static final int both = 2131165194;
        public static final int bottom = 2131165195;
        public static final int bt_status_empty_click = 2131165196;
        public static final int bt_status_error_click = 2131165197;
        public static final int button1 = 2131165199;
        public static final int button2 = 2131165200;
        public static final int button3 = 2131165201;
        public static final int buttonPanel = 2131165202;
        public static final int cancel = 2131165203;
        public static final int center = 2131165206;
        public static final int common_empty_btn = 2131165211;
        public static final int common_empty_img = 2131165212;
        public static final int common_empty_main = 2131165213;
        public static final int common_error_img;
        public static final int common_error_main;
        public static final int common_error_retry;
        public static final int contentPanel = 2131165218;
        public static final int content_view = 2131165219;
        public static final int customPanel = 2131165222;
        public static final int default_footer_progressbar = 2131165223;
        public static final int default_footer_title = 2131165224;
        public static final int default_header_arrow = 2131165225;
        public static final int default_header_progressbar = 2131165226;
        public static final int default_header_text = 2131165227;
        public static final int default_header_time = 2131165228;
        public static final int default_header_title = 2131165229;
        public static final int determinate_progress = 2131165230;
        public static final int empty_view = 2131165232;
        public static final int empty_view_no_title = 2131165233;
        public static final int find_same = 2131165235;
        public static final int follow = 2131165244;
        public static final int goods_view_tag_color = 2131165246;
        public static final int goods_view_tag_container = 2131165247;
        public static final int goods_view_tag_container_major_sale = 2131165248;
        public static final int goods_view_tag_price_offset = 2131165249;
        public static final int hour = 2131165250;
        public static final int image = 2131165253;
        public static final int image_bg_container = 2131165254;
        public static final int image_fullscene = 2131165255;
        public static final int image_progress = 2131165256;
        public static final int img_bkg = 2131165257;
        public static final int indeterminate_progress = 2131165258;
        public static final int input_text = 2131165261;
        public static final int iv_footer_row = 2131165268;
        public static final int iv_header_row = 2131165269;
        public static final int iv_messenger_avatar = 2131165271;
        public static final int iv_status_empty_img = 2131165274;
        public static final int iv_status_error_image = 2131165275;
        public static final int loading_lottie = 2131165283;
        public static final int mask_container = 2131165284;
        public static final int mask_image = 2131165285;
        public static final int menu_root = 2131165286;
        public static final int message = 2131165287;
        public static final int minute = 2131165288;
        public static final int module_a_3_return_btn = 2131165289;
        public static final int module_a_3_return_title = 2131165290;
        public static final int none = 2131165291;
        public static final int not_like_1 = 2131165292;
        public static final int not_like_2 = 2131165293;
        public static final int not_like_3 = 2131165294;
        public static final int not_like_4 = 2131165295;
        public static final int not_like_bg = 2131165296;
        public static final int numberpicker_input;
        public static final int overlap = 2131165298;
        public static final int parentPanel = 2131165299;
        public static final int price = 2131165302;
        public static final int price_available_prefix = 2131165303;
        public static final int price_min_tag = 2131165304;
        public static final int price_ori = 2131165305;
        public static final int price_unit = 2131165306;
        public static final int price_unit_header = 2131165307;
        public static final int progress = 2131165308;
        public static final int progress_bar = 2131165309;
        public static final int progress_message = 2131165310;
        public static final int progress_percent = 2131165311;
        public static final int progress_progress = 2131165312;
        public static final int pull_header = 2131165313;
        public static final int pull_header_container = 2131165314;
        public static final int pull_header_indc = 2131165315;
        public static final int pull_header_lottie = 2131165316;
        public static final int pull_header_prog = 2131165317;
        public static final int pull_header_txt = 2131165318;
        public static final int pull_header_txt_container = 2131165319;
        public static final int pull_header_txt_line2 = 2131165320;
        public static final int rl_messenger_header = 2131165332;
        public static final int scrollView = 2131165339;
        public static final int select_all_cancel = 2131165340;
        public static final int select_all_select = 2131165341;
        public static final int select_all_title = 2131165342;
        public static final int select_all_title_bar = 2131165343;
        public static final int select_dialog_listview = 2131165344;
        public static final int select_icon;
        public static final int settings_item_arrow = 2131165346;
        public static final int settings_item_checkbox = 2131165347;
        public static final int settings_item_icon = 2131165348;
        public static final int settings_item_indicator = 2131165349;
        public static final int settings_item_info = 2131165350;
        public static final int settings_item_input = 2131165351;
        public static final int settings_item_new = 2131165352;
        public static final int settings_item_redpoint = 2131165353;
        public static final int settings_item_redpoint_left1 = 2131165354;
        public static final int settings_item_redpoint_left2 = 2131165355;
        public static final int settings_item_select = 2131165356;
        public static final int settings_item_sub_title = 2131165357;
        public static final int settings_item_switch_btn = 2131165358;
        public static final int settings_item_title = 2131165359;
        public static final int settings_item_title_layout = 2131165360;
        public static final int slide_btn = 2131165361;
        public static final int status_loading_lottie = 2131165366;
        public static final int sub_title_bar_title = 2131165367;
        public static final int subtitle = 2131165368;
        public static final int sv_info = 2131165369;
        public static final int tab_position = 2131165370;
        public static final int tag_image;
        public static final int tag_text;
        public static final int text1;
        public static final int timePickerLayout = 2131165377;
        public static final int title = 2131165378;
        public static final int title_bar = 2131165379;
        public static final int title_bar_more = 2131165380;
        public static final int title_bar_redpoint = 2131165381;
        public static final int title_bar_return = 2131165382;
        public static final int title_bar_share = 2131165383;
        public static final int title_bar_title = 2131165384;
        public static final int title_container = 2131165385;
        public static final int title_divider_line = 2131165386;
        public static final int title_template = 2131165387;
        public static final int titlebar_search_content;
        public static final int titlebar_search_icon;
        public static final int top = 2131165390;
        public static final int topPanel = 2131165391;
        public static final int tv_footer_content = 2131165400;
        public static final int tv_messenger_click = 2131165404;
        public static final int tv_messenger_msg = 2131165405;
        public static final int tv_messenger_nickname = 2131165406;
        public static final int tv_status_empty_content = 2131165415;
        public static final int tv_status_error_content = 2131165416;
        public static final int type_arrow = 2131165422;
        public static final int type_check = 2131165423;
        public static final int type_none = 2131165424;
        public static final int type_select = 2131165425;
        public static final int type_switch = 2131165426;
        public static final int v_bg = 2131165431;
        public static final int view_not_like = 2131165436;
        public static final int water_text = 2131165437;

        static {
            bar_left_button = 2131165186;
            bar_right_button = 2131165187;
            common_error_img = 2131165214;
            common_error_main = 2131165215;
            common_error_retry = 2131165216;
            numberpicker_input = 2131165297;
            select_icon = 2131165345;
            tag_image = 2131165371;
            tag_text = 2131165372;
            text1 = 2131165376;
            titlebar_search_content = 2131165388;
            titlebar_search_icon = 2131165389;
            icon = 2131165251;
            cancel_btn = 2131165204;
            bar_title = 2131165188;
            goods_more = 2131165245;
            icon_text_space = 2131165252;
            line = 2131165279;
        }
    }


    public static final class drawable{
        public static final int arrow = 2131099648;
        public static final int arrow_down = 2131099649;
        public static final int arrow_right = 2131099650;
        public static final int back_black = 2131099651;
        public static final int back_black_alpha50 = 2131099652;
        public static final int back_black_button = 2131099653;
        public static final int bg_common_loading = 2131099656;
        public static final int bg_error_btn_click = 2131099657;
        public static final int bg_indicator_gray = 2131099658;
        public static final int bg_indicator_white = 2131099659;
        public static final int bg_not_like_item = 2131099661;
        public static final int bg_titlebar_search = 2131099662;
        public static final int bottom_brand_button_back = 2131099663;
        public static final int bottom_red_button_back = 2131099664;
        public static final int bottom_yellow_button_back = 2131099665;
        public static final int btn_common_back = 2131099666;
        public static final int btn_common_back_circle = 2131099667;
        public static final int btn_common_back_normal = 2131099668;
        public static final int btn_common_back_pressed = 2131099669;
        public static final int btn_dialog_icon_cursor = 2131099670;
        public static final int btn_dialog_loading_line_full = 2131099671;
        public static final int btn_dialog_loading_line_unfull = 2131099672;
        public static final int btn_icon_selected = 2131099673;
        public static final int btn_secondary_bg = 2131099674;
        public static final int btn_secondary_bg_n = 2131099675;
        public static final int btn_secondary_bg_p = 2131099676;
        public static final int circle_progressbar_indeterminate_drawable = 2131099677;
        public static final int circle_progressbar_indeterminate_drawable_locked = 2131099678;
        public static final int circle_progressbar_indeterminate_drawable_white = 2131099679;
        public static final int common_brand_assist_color = 2131099681;
        public static final int common_brand_button_background = 2131099682;
        public static final int common_brand_button_disable = 2131099683;
        public static final int common_brand_button_fill_background = 2131099684;
        public static final int common_brand_button_fill_disable = 2131099685;
        public static final int common_brand_button_fill_light_background = 2131099686;
        public static final int common_brand_button_fill_light_disable = 2131099687;
        public static final int common_brand_button_fill_light_normal = 2131099688;
        public static final int common_brand_button_fill_normal = 2131099689;
        public static final int common_brand_button_fill_pressed = 2131099690;
        public static final int common_brand_button_normal = 2131099691;
        public static final int common_brand_button_pressed = 2131099692;
        public static final int common_brand_color = 2131099693;
        public static final int common_brand_disable_color = 2131099694;
        public static final int common_brand_press_color = 2131099695;
        public static final int common_btn_disable = 2131099696;
        public static final int common_btn_highlight = 2131099697;
        public static final int common_btn_left = 2131099698;
        public static final int common_btn_left_normal = 2131099699;
        public static final int common_btn_left_pressed = 2131099700;
        public static final int common_btn_normal = 2131099701;
        public static final int common_btn_pressed = 2131099702;
        public static final int common_btn_pressed_dialog = 2131099703;
        public static final int common_btn_right = 2131099704;
        public static final int common_btn_right_normal = 2131099705;
        public static final int common_btn_right_pressed = 2131099706;
        public static final int common_btn_white_disable = 2131099707;
        public static final int common_button = 2131099708;
        public static final int common_button_background = 2131099709;
        public static final int common_button_fill_background = 2131099710;
        public static final int common_button_fill_disable = 2131099711;
        public static final int common_button_fill_pressed = 2131099712;
        public static final int common_button_normal = 2131099713;
        public static final int common_button_pressed = 2131099714;
        public static final int common_center_item_bg = 2131099715;
        public static final int common_check_icon = 2131099716;
        public static final int common_check_icon_normal = 2131099717;
        public static final int common_check_icon_selected = 2131099718;
        public static final int common_checkbox = 2131099719;
        public static final int common_checkbox_single_alertdialog = 2131099720;
        public static final int common_circle_progress = 2131099721;
        public static final int common_dialog_bg = 2131099722;
        public static final int common_done = 2131099723;
        public static final int common_edit_bg = 2131099724;
        public static final int common_empty_bottom_btn = 2131099725;
        public static final int common_error = 2131099726;
        public static final int common_error_network_unavailable = 2131099727;
        public static final int common_input_bg = 2131099728;
        public static final int common_input_bg_normal = 2131099729;
        public static final int common_input_bg_selected = 2131099730;
        public static final int common_input_edit_clear = 2131099731;
        public static final int common_input_edit_clear_normal = 2131099732;
        public static final int common_input_edit_clear_pressed = 2131099733;
        public static final int common_label_brand_line = 2131099734;
        public static final int common_label_gray = 2131099735;
        public static final int common_label_orange = 2131099736;
        public static final int common_label_red = 2131099737;
        public static final int common_label_red_line = 2131099738;
        public static final int common_label_yellow = 2131099739;
        public static final int common_list_btn = 2131099740;
        public static final int common_list_btn_normal = 2131099741;
        public static final int common_list_btn_pressed = 2131099742;
        public static final int common_list_item_anchor = 2131099743;
        public static final int common_list_item_anchor_normal = 2131099744;
        public static final int common_list_item_anchor_pressed = 2131099745;
        public static final int common_list_item_pressed = 2131099746;
        public static final int common_list_select = 2131099747;
        public static final int common_list_xt_normal = 2131099748;
        public static final int common_list_xt_pressed = 2131099749;
        public static final int common_loading = 2131099750;
        public static final int common_loading_circle = 2131099751;
        public static final int common_loading_circle_locked = 2131099752;
        public static final int common_loading_circle_white = 2131099753;
        public static final int common_menu_list_bg = 2131099754;
        public static final int common_page_loading = 2131099755;
        public static final int common_page_loading_circle = 2131099756;
        public static final int common_point_now = 2131099757;
        public static final int common_processing_circle = 2131099758;
        public static final int common_progress_dialog_progressbar_bg = 2131099759;
        public static final int common_progress_landing = 2131099760;
        public static final int common_progress_landing_fill = 2131099761;
        public static final int common_radio_box = 2131099762;
        public static final int common_red_button_background = 2131099763;
        public static final int common_red_button_disable = 2131099764;
        public static final int common_red_button_fill_background = 2131099765;
        public static final int common_red_button_fill_disable = 2131099766;
        public static final int common_red_button_fill_normal = 2131099767;
        public static final int common_red_button_fill_pressed = 2131099768;
        public static final int common_red_button_normal = 2131099769;
        public static final int common_red_button_pressed = 2131099770;
        public static final int common_refresh_arrow = 2131099771;
        public static final int common_refresh_arrow_white = 2131099772;
        public static final int common_title_bar_bg = 2131099773;
        public static final int common_title_bar_bg_white = 2131099774;
        public static final int common_white_list = 2131099775;
        public static final int common_white_list_bg = 2131099776;
        public static final int common_white_list_checkbox_normal = 2131099777;
        public static final int common_white_list_item_bg = 2131099778;
        public static final int common_white_list_item_bg_normal = 2131099779;
        public static final int common_white_list_item_bg_pressed = 2131099780;
        public static final int common_white_list_normal = 2131099781;
        public static final int common_white_list_normal_padding = 2131099782;
        public static final int common_white_list_padding = 2131099783;
        public static final int common_white_list_pressed = 2131099784;
        public static final int common_white_list_transparent = 2131099785;
        public static final int common_white_refurbish_icon = 2131099786;
        public static final int common_white_text = 2131099787;
        public static final int consignor_frame = 2131099788;
        public static final int cursor = 2131099790;
        public static final int default_image = 2131099791;
        public static final int dialog_center_button = 2131099792;
        public static final int dialog_left_button = 2131099793;
        public static final int dialog_right_button = 2131099794;
        public static final int empty = 2131099795;
        public static final int goods_view_color_tag_bg = 2131099796;
        public static final int goods_view_mask = 2131099797;
        public static final int goods_view_price_offset_tag_bg = 2131099798;
        public static final int goods_view_subtitle_bg = 2131099799;
        public static final int goods_view_top_mask = 2131099800;
        public static final int goods_view_white_mask = 2131099801;
        public static final int ic_launcher = 2131099802;
        public static final int icon_checkbox_checked = 2131099804;
        public static final int icon_checkbox_checked_disable = 2131099805;
        public static final int icon_checkbox_unchecked = 2131099806;
        public static final int icon_checkbox_unchecked_disable = 2131099807;
        public static final int icon_pay_alipay = 2131099824;
        public static final int icon_pay_union = 2131099825;
        public static final int icon_pay_wx = 2131099826;
        public static final int icon_pay_xm = 2131099827;
        public static final int icon_right_more = 2131099831;
        public static final int icon_scan_2 = 2131099832;
        public static final int icon_search = 2131099833;
        public static final int icon_search_2 = 2131099834;
        public static final int img_error_tip = 2131099836;
        public static final int label_new = 2131099845;
        public static final int loading000 = 2131099847;
        public static final int loading001 = 2131099848;
        public static final int loading002 = 2131099849;
        public static final int loading003 = 2131099850;
        public static final int loading004 = 2131099851;
        public static final int loading005 = 2131099852;
        public static final int loading006 = 2131099853;
        public static final int loading007 = 2131099854;
        public static final int loading008 = 2131099855;
        public static final int loading009 = 2131099856;
        public static final int loading010 = 2131099857;
        public static final int loading011 = 2131099858;
        public static final int loading012 = 2131099859;
        public static final int loading013 = 2131099860;
        public static final int loading014 = 2131099861;
        public static final int loading015 = 2131099862;
        public static final int loading016 = 2131099863;
        public static final int loading017 = 2131099864;
        public static final int loading018 = 2131099865;
        public static final int loading019 = 2131099866;
        public static final int loading020 = 2131099867;
        public static final int loading021 = 2131099868;
        public static final int loading022 = 2131099869;
        public static final int loading023 = 2131099870;
        public static final int loading024 = 2131099871;
        public static final int loading025 = 2131099872;
        public static final int loading026 = 2131099873;
        public static final int loading027 = 2131099874;
        public static final int lock_switch_bg = 2131099875;
        public static final int lock_switch_bg_off = 2131099876;
        public static final int lock_switch_bg_on = 2131099877;
        public static final int lock_switch_point_off = 2131099878;
        public static final int lock_switch_point_off_normal = 2131099879;
        public static final int lock_switch_point_off_pressed = 2131099880;
        public static final int lock_switch_point_on = 2131099881;
        public static final int lock_switch_point_on_normal = 2131099882;
        public static final int lock_switch_point_on_pressed = 2131099883;
        public static final int ltp_frame = 2131099884;
        public static final int messenger_header_bg_grey = 2131099886;
        public static final int messenger_shadow = 2131099887;
        public static final int ml_center_item = 2131099888;
        public static final int ml_center_title = 2131099889;
        public static final int not_like1 = 2131099890;
        public static final int not_like2 = 2131099891;
        public static final int not_like3 = 2131099892;
        public static final int not_like4 = 2131099893;
        public static final int number_picker_bg_first = 2131099894;
        public static final int number_picker_bg_last = 2131099895;
        public static final int number_picker_bg_middle = 2131099896;
        public static final int page_circle_loading_progress = 2131099897;
        public static final int progress = 2131099898;
        public static final int progress_bar_ani_normal = 2131099899;
        public static final int progress_small = 2131099900;
        public static final int progressbar_indeterminate_bg_light = 2131099901;
        public static final int progressbar_indeterminate_circle_light = 2131099902;
        public static final int pull_refresh_circle = 2131099903;
        public static final int radiobox_selected = 2131099904;
        public static final int red_frame = 2131099905;
        public static final int red_point = 2131099906;
        public static final int red_point_1 = 2131099907;
        public static final int red_point_no_border = 2131099908;
        public static final int red_point_small = 2131099909;
        public static final int red_point_with_brand_color_border = 2131099910;
        public static final int right_arrow_white = 2131099911;
        public static final int search_input_bg = 2131099913;
        public static final int setting_bg_bottom = 2131099915;
        public static final int setting_bg_bottom_normal = 2131099916;
        public static final int setting_bg_bottom_press = 2131099917;
        public static final int setting_bg_middle = 2131099918;
        public static final int setting_bg_middle_normal = 2131099919;
        public static final int setting_bg_middle_press = 2131099920;
        public static final int setting_bg_single = 2131099921;
        public static final int setting_bg_single_normal = 2131099922;
        public static final int setting_bg_top = 2131099923;
        public static final int setting_bg_top_normal = 2131099924;
        public static final int setting_bg_top_press = 2131099925;
        public static final int sh_main = 2131099926;
        public static final int sliding_btn_bar_off_light = 2131099928;
        public static final int sliding_btn_bar_on_light = 2131099929;
        public static final int sliding_btn_bg_light = 2131099930;
        public static final int sliding_btn_frame_light = 2131099931;
        public static final int sliding_btn_mask_light = 2131099932;
        public static final int sliding_btn_slider_off_light = 2131099933;
        public static final int sliding_btn_slider_off_normal_light = 2131099934;
        public static final int sliding_btn_slider_off_pressed_light = 2131099935;
        public static final int sliding_btn_slider_on_light = 2131099936;
        public static final int sliding_btn_slider_on_normal_light = 2131099937;
        public static final int sliding_btn_slider_on_pressed_light = 2131099938;
        public static final int slogan_1 = 2131099939;
        public static final int slogan_2 = 2131099940;
        public static final int std_btn_long_lift_normal = 2131099971;
        public static final int std_btn_long_lift_press = 2131099972;
        public static final int std_btn_long_one_normal = 2131099973;
        public static final int std_btn_long_one_press = 2131099974;
        public static final int std_btn_long_right_normal = 2131099975;
        public static final int std_btn_long_right_press = 2131099976;
        public static final int std_button_important_selector = 2131099977;
        public static final int std_button_normal_selector = 2131099978;
        public static final int std_dialog_btn_cancel_normal = 2131099979;
        public static final int std_dialog_btn_cancel_press = 2131099980;
        public static final int std_dialog_icon_chack_password_disable = 2131099981;
        public static final int std_dialog_icon_chack_password_normal = 2131099982;
        public static final int std_dialog_icon_delete_disable = 2131099983;
        public static final int std_dialog_icon_delete_normal = 2131099984;
        public static final int std_dialog_icon_loading = 2131099985;
        public static final int std_dialog_line = 2131099986;
        public static final int std_icon_chackbox_chack = 2131099987;
        public static final int std_icon_chackbox_chack_disable = 2131099988;
        public static final int std_icon_chackbox_unchack = 2131099989;
        public static final int std_icon_chackbox_unchack_disable = 2131099990;
        public static final int std_icon_checkbox_check = 2131099991;
        public static final int std_icon_checkbox_check_disable = 2131099992;
        public static final int std_icon_checkbox_uncheck = 2131099993;
        public static final int std_icon_checkbox_uncheck_disable = 2131099994;
        public static final int std_list_background_line = 2131099995;
        public static final int std_list_background_line_normal = 2131099996;
        public static final int std_list_background_line_press = 2131099997;
        public static final int std_list_background_line_press_up = 2131099998;
        public static final int std_tittlebar_btn_important_disable = 2131099999;
        public static final int std_tittlebar_btn_important_normal = 2131100000;
        public static final int std_tittlebar_btn_important_press = 2131100001;
        public static final int std_tittlebar_btn_normal_disable = 2131100002;
        public static final int std_tittlebar_btn_normal_normal = 2131100003;
        public static final int std_tittlebar_btn_normal_press = 2131100004;
        public static final int std_tittlebar_main_device_add = 2131100005;
        public static final int std_tittlebar_main_device_add_normal = 2131100006;
        public static final int std_tittlebar_main_device_add_press = 2131100007;
        public static final int std_tittlebar_main_device_back = 2131100008;
        public static final int std_tittlebar_main_device_back2 = 2131100009;
        public static final int std_tittlebar_main_device_back2_normal = 2131100010;
        public static final int std_tittlebar_main_device_back2_press = 2131100011;
        public static final int std_tittlebar_main_device_back_normal = 2131100012;
        public static final int std_tittlebar_main_device_back_press = 2131100013;
        public static final int std_tittlebar_main_device_back_white = 2131100014;
        public static final int std_tittlebar_main_device_back_white_normal = 2131100015;
        public static final int std_tittlebar_main_device_back_white_press = 2131100016;
        public static final int std_tittlebar_main_device_massage_point = 2131100017;
        public static final int std_tittlebar_main_device_more = 2131100018;
        public static final int std_tittlebar_main_device_more_normal = 2131100019;
        public static final int std_tittlebar_main_device_more_press = 2131100020;
        public static final int std_tittlebar_main_device_more_white = 2131100021;
        public static final int std_tittlebar_main_device_more_white_normal = 2131100022;
        public static final int std_tittlebar_main_device_more_white_press = 2131100023;
        public static final int std_tittlebar_main_device_share = 2131100024;
        public static final int std_tittlebar_main_device_share_normal = 2131100025;
        public static final int std_tittlebar_main_device_share_press = 2131100026;
        public static final int std_tittlebar_main_device_share_white = 2131100027;
        public static final int std_tittlebar_main_device_share_white_normal = 2131100028;
        public static final int std_tittlebar_main_device_share_white_press = 2131100029;
        public static final int std_tittlebar_main_subpage_back = 2131100030;
        public static final int std_tittlebar_main_subpage_back_normal = 2131100031;
        public static final int std_tittlebar_main_subpage_back_press = 2131100032;
        public static final int three_point = 2131100036;
        public static final int title_bar_back_gray = 2131100037;
        public static final int title_bar_back_white = 2131100038;
        public static final int title_bar_back_white_alpha50 = 2131100039;
        public static final int title_bar_background = 2131100040;
        public static final int title_bar_more_gray = 2131100041;
        public static final int title_bar_more_white_alpha50 = 2131100042;
        public static final int title_bar_share_white_alpha50 = 2131100043;
        public static final int transparent = 2131100044;
        public static final int virtual_button = 2131100045;
        public static final int virtual_button_pressed = 2131100046;
        public static final int white = 2131100047;
        public static final int prilatia_img_empty_tip = 2131100048;
        public static final int yp_bg_common_loading = 2131100049;
        public static final int yp_bottom_brand_button2_back = 2131100050;
        public static final int yp_bottom_brand_button2_back_disable = 2131100051;
        public static final int yp_bottom_brand_button2_back_normal = 2131100052;
        public static final int yp_bottom_brand_button2_back_press = 2131100053;
        public static final int yp_common_circle_progress = 2131100054;
        public static final int yp_common_done = 2131100055;
        public static final int yp_common_error = 2131100056;
        public static final int yp_common_goods_view_bg = 2131100057;
        public static final int yp_common_goods_view_bg_without_shadow = 2131100058;
        public static final int yp_common_info = 2131100059;
        public static final int yp_common_loading = 2131100060;
        public static final int yp_common_not_like_view_bg = 2131100061;
        public static final int yp_common_view_bg = 2131100062;
        public static final int yp_common_view_bg_no_bottom_radius = 2131100063;
        public static final int yp_common_view_bg_no_radius = 2131100064;
        public static final int yp_common_view_bg_no_top_radius = 2131100065;
        public static final int yp_plugin_common_ui_star_off = 2131100066;
        public static final int yp_plugin_common_ui_star_on = 2131100067;
        public static final int yp_plugin_default_placeholder = 2131100068;
        public static final int yp_plugin_default_tag_placeholder = 2131100069;
        public static final int yp_plugin_top_rounded_placeholder = 2131100070;
    }


    public static final class color{
        public static final int black                           = 0x7f040000;
        public static final int black_00_transparent            = 0x7f040001;
        public static final int black_02_transparent            = 0x7f040002;
        public static final int black_03_transparent            = 0x7f040003;
        public static final int black_05_transparent            = 0x7f040004;
        public static final int black_10_transparent            = 0x7f040005;
        public static final int black_20_transparent            = 0x7f040006;
        public static final int black_30_transparent            = 0x7f040007;
        public static final int black_40_transparent            = 0x7f040008;
        public static final int black_50_transparent            = 0x7f040009;
        public static final int black_60_transparent            = 0x7f04000a;
        public static final int black_70_transparent            = 0x7f04000b;
        public static final int black_75_transparent            = 0x7f04000c;
        public static final int black_80_transparent            = 0x7f04000d;
        public static final int black_90_transparent            = 0x7f04000e;
        public static final int black_bg_main_login             = 0x7f04000f;
        public static final int class_A                         = 0x7f040010;
        public static final int class_A_10_trans                = 0x7f040011;
        public static final int class_A_20_trans                = 0x7f040012;
        public static final int class_A_30_trans                = 0x7f040013;
        public static final int class_A_50_trans                = 0x7f040014;
        public static final int class_A_60_trans                = 0x7f040015;
        public static final int class_A_75_trans                = 0x7f040016;
        public static final int class_A_80_trans                = 0x7f040017;
        public static final int class_B                         = 0x7f040018;
        public static final int class_B_15_trans                = 0x7f040019;
        public static final int class_B_75_trans                = 0x7f04001a;
        public static final int class_C                         = 0x7f04001b;
        public static final int class_D                         = 0x7f04001c;
        public static final int class_D_50_trans                = 0x7f04001d;
        public static final int class_E                         = 0x7f04001e;
        public static final int class_E_50_trans                = 0x7f04001f;
        public static final int class_F                         = 0x7f040020;
        public static final int class_G                         = 0x7f040021;
        public static final int class_H                         = 0x7f040022;
        public static final int class_J                         = 0x7f040023;
        public static final int class_K                         = 0x7f040024;
        public static final int class_L                         = 0x7f040025;
        public static final int class_L_30_trans                = 0x7f040026;
        public static final int class_M                         = 0x7f040027;
        public static final int class_N                         = 0x7f040028;
        public static final int class_O                         = 0x7f040029;
        public static final int class_O_75_trans                = 0x7f04002a;
        public static final int class_O_90_trans                = 0x7f04002b;
        public static final int class_P                         = 0x7f04002c;
        public static final int class_P_50_trans                = 0x7f04002d;
        public static final int class_Q                         = 0x7f04002e;
        public static final int class_R                         = 0x7f04002f;
        public static final int class_S                         = 0x7f040030;
        public static final int class_T                         = 0x7f040031;
        public static final int class_U                         = 0x7f040032;
        public static final int class_V                         = 0x7f040033;
        public static final int class_W                         = 0x7f040034;
        public static final int class_X                         = 0x7f040035;
        public static final int class_Y                         = 0x7f040036;
        public static final int class_Z                         = 0x7f040037;
        public static final int class_b_to_white_color          = 0x7f040038;
        public static final int class_text_1                    = 0x7f040039;
        public static final int class_text_10                   = 0x7f04003a;
        public static final int class_text_11                   = 0x7f04003b;
        public static final int class_text_12                   = 0x7f04003c;
        public static final int class_text_13                   = 0x7f04003d;
        public static final int class_text_14                   = 0x7f04003e;
        public static final int class_text_15                   = 0x7f04003f;
        public static final int class_text_16                   = 0x7f040040;
        public static final int class_text_17                   = 0x7f040041;
        public static final int class_text_18                   = 0x7f040042;
        public static final int class_text_19                   = 0x7f040043;
        public static final int class_text_2                    = 0x7f040044;
        public static final int class_text_20                   = 0x7f040045;
        public static final int class_text_21                   = 0x7f040046;
        public static final int class_text_22                   = 0x7f040047;
        public static final int class_text_23                   = 0x7f040048;
        public static final int class_text_24                   = 0x7f040049;
        public static final int class_text_25                   = 0x7f04004a;
        public static final int class_text_3                    = 0x7f04004b;
        public static final int class_text_4                    = 0x7f04004c;
        public static final int class_text_5                    = 0x7f04004d;
        public static final int class_text_6                    = 0x7f04004e;
        public static final int class_text_7                    = 0x7f04004f;
        public static final int class_text_8                    = 0x7f040050;
        public static final int class_text_9                    = 0x7f040051;
        public static final int class_text_trans_40             = 0x7f040052;
        public static final int class_text_trans_80             = 0x7f040053;
        public static final int common_background               = 0x7f040056;
        public static final int common_brand_assist_color       = 0x7f040057;
        public static final int common_brand_button_text_color  = 0x7f040058;
        public static final int common_brand_color              = 0x7f040059;
        public static final int common_brand_disable_color      = 0x7f04005a;
        public static final int common_brand_disable_light_color = 0x7f04005b;
        public static final int common_brand_light_color        = 0x7f04005c;
        public static final int common_brand_press_color        = 0x7f04005d;
        public static final int common_button                   = 0x7f04005e;
        public static final int common_button_disable_text_color = 0x7f04005f;
        public static final int common_button_fill_disable_background = 0x7f040060;
        public static final int common_button_fill_disable_stroke = 0x7f040061;
        public static final int common_button_fill_pressed_background = 0x7f040062;
        public static final int common_button_fill_pressed_text_color = 0x7f040063;
        public static final int common_button_fill_text_color    = 0x7f040064;
        public static final int common_button_normal_background  = 0x7f040065;
        public static final int common_button_pressed_background = 0x7f040066;
        public static final int common_button_text_color         = 0x7f040067;
        public static final int common_divider_line              = 0x7f040068;
        public static final int common_empty_background_color    = 0x7f040069;
        public static final int common_list_title_text_color     = 0x7f04006a;
        public static final int common_price_text_color          = 0x7f04006b;
        public static final int common_red_button_text_color     = 0x7f04006c;
        public static final int common_red_fill_button_text_color = 0x7f04006d;
        public static final int common_red_text_color            = 0x7f04006e;
        public static final int common_sep_line                  = 0x7f04006f;
        public static final int common_white_list_bg_pressed_color = 0x7f040070;
        public static final int dialog_button_background    = 0x7f040071;
        public static final int dialog_button_main_text_color = 0x7f040072;
        public static final int dialog_button_pressed_background = 0x7f040073;
        public static final int dialog_button_selected_text_color = 0x7f040074;
        public static final int dialog_button_text_color         = 0x7f040075;
        public static final int dialog_muenu_bg                  = 0x7f040076;
        public static final int dialog_sub_title_txt_color       = 0x7f040077;
        public static final int dialog_title_txt_color           = 0x7f040078;
        public static final int divider_line_color               = 0x7f040079;
        public static final int feed_goods_view_price_color      = 0x7f04007a;
        public static final int goods_view_border                = 0x7f04007b;
        public static final int goods_view_color_tag_text        = 0x7f04007c;
        public static final int goods_view_fill_bg               = 0x7f04007d;
        public static final int goods_view_ltp_tag_bg            = 0x7f04007e;
        public static final int goods_view_price                 = 0x7f04007f;
        public static final int goods_view_price_offset_tag_bg_color = 0x7f040080;
        public static final int goods_view_straight_down_bg      = 0x7f040081;
        public static final int gray_EEEEEE                      = 0x7f040082;
        public static final int home_bottom_sub_tab_normal       = 0x7f040083;
        public static final int home_bottom_tab_normal           = 0x7f040084;
        public static final int home_bottom_tab_select           = 0x7f040085;
        public static final int indicator_text                   = 0x7f040086;
        public static final int list_bg_color                    = 0x7f040087;
        public static final int list_bg_line                     = 0x7f040088;
        public static final int primary_sub_title_text_color     = 0x7f040089;
        public static final int primary_text                     = 0x7f04008a;
        public static final int primary_text_inverse             = 0x7f04008b;
        public static final int pull_refresh_color               = 0x7f04008c;
        public static final int red_button_disable_background    = 0x7f04008d;
        public static final int red_button_disable_text_color    = 0x7f04008e;
        public static final int red_button_fill_disable_background = 0x7f04008f;
        public static final int red_button_fill_pressed_background = 0x7f040090;
        public static final int red_button_fill_text_color_disable = 0x7f040091;
        public static final int red_button_fill_text_color_pressed = 0x7f040092;
        public static final int red_button_pressed_background      = 0x7f040093;
        public static final int red_button_stroke_color            = 0x7f040094;
        public static final int red_button_stroke_disable_color    = 0x7f040095;
        public static final int red_button_stroke_pressed_color    = 0x7f040096;
        public static final int red_button_text_color              = 0x7f040097;
        public static final int secondary_sub_title_text_color     = 0x7f040098;
        public static final int setting_item_detail_text_color = 0x7f040099;
        public static final int setting_item_title_text_color  = 0x7f04009a;
        public static final int settings_item_bg               = 0x7f04009b;
        public static final int settings_subtitle_text_color   = 0x7f04009c;
        public static final int settings_title_text_color      = 0x7f04009d;
        public static final int sh_main                        = 0x7f04009e;
        public static final int status_layout_background_color = 0x7f04009f;
        public static final int status_layout_click_view_text_color = 0x7f0400a0;
        public static final int status_layout_tip_text_color        = 0x7f0400a1;
        public static final int std_word_001                        = 0x7f0400a2;
        public static final int std_word_001_white                  = 0x7f0400a3;
        public static final int std_word_002                        = 0x7f0400a4;
        public static final int std_word_003                        = 0x7f0400a5;
        public static final int std_word_004                        = 0x7f0400a6;
        public static final int std_word_005                        = 0x7f0400a7;
        public static final int std_word_006                        = 0x7f0400a8;
        public static final int std_word_007                        = 0x7f0400a9;
        public static final int std_word_008                        = 0x7f0400aa;
        public static final int std_word_009                        = 0x7f0400ab;
        public static final int std_word_010                        = 0x7f0400ac;
        public static final int sub_title_bar_text_color            = 0x7f0400ad;
        public static final int sub_title_bar_text_color_white      = 0x7f0400ae;
        public static final int sub_title_text_color                = 0x7f0400af;
        public static final int tab_text_color_nor                  = 0x7f0400b0;
        public static final int tab_text_color_sel                  = 0x7f0400b1;
        public static final int title_bar_text_color                = 0x7f0400b2;
        public static final int title_bar_text_color_black          = 0x7f0400b3;
        public static final int title_bar_text_color_white          = 0x7f0400b4;
        public static final int title_text_color                    = 0x7f0400b5;
        public static final int transparent                         = 0x7f0400b6;
        public static final int white                               = 0x7f0400b7;
        public static final int white_20_transparent                = 0x7f0400b8;
        public static final int white_30_transparent                = 0x7f0400b9;
        public static final int white_40_transparent                = 0x7f0400ba;
        public static final int white_50_transparent                = 0x7f0400bb;
        public static final int white_60_transparent                = 0x7f0400bc;
        public static final int white_75_transparent                = 0x7f0400bd;
        public static final int white_80_transparent                = 0x7f0400be;
        public static final int white_90_transparent                = 0x7f0400bf;
        public static final int yellow_button_fill_disable_background = 0x7f0400c0;
        public static final int yellow_button_fill_normal_background  = 0x7f0400c1;
        public static final int yellow_button_fill_pressed_background = 0x7f0400c2;
        public static final int yellow_default_time               = 0x7f0400c3;
    }


    public static final class dimen{
        public static final int activity_horizontal_margin = 2131034112;
        public static final int activity_vertical_margin = 2131034113;
        public static final int alertdialog_button_panel_height = 2131034114;
        public static final int alertdialog_button_panel_padding_horizontal = 2131034115;
        public static final int alertdialog_button_panel_padding_vertical = 2131034116;
        public static final int alertdialog_button_text_size = 2131034117;
        public static final int alertdialog_content_margin = 2131034118;
        public static final int alertdialog_content_panel_margin_bottom = 2131034119;
        public static final int alertdialog_content_panel_message_padding = 2131034120;
        public static final int alertdialog_custom_panel_padding_bottom = 2131034121;
        public static final int alertdialog_item_height = 2131034122;
        public static final int alertdialog_item_padding_horizontal = 2131034123;
        public static final int alertdialog_message_text_size = 2131034124;
        public static final int alertdialog_top_indent = 2131034125;
        public static final int alertdialog_top_indent_no_title = 2131034126;
        public static final int alertdialog_top_panel_margin_bottom = 2131034127;
        public static final int alertdialog_top_panel_padding = 2131034128;
        public static final int bar_padding = 2131034129;
        public static final int camera_photo_margin_bottom = 2131034130;
        public static final int camera_photo_margin_horizontal = 2131034131;
        public static final int camera_tools_margin_bottom = 2131034132;
        public static final int common_left_right_space = 2131034133;
        public static final int common_sep_line = 2131034134;
        public static final int device_list_icon_size = 2131034135;
        public static final int dialog_window_width = 2131034136;
        public static final int drag_slide_left = 2131034137;
        public static final int edit_text_padding_horizontal = 2131034138;
        public static final int error_view_margin_top;
        public static final int font_size_0 = 2131034140;
        public static final int font_size_1 = 2131034141;
        public static final int font_size_10sp = 2131034142;
        public static final int font_size_11sp = 2131034143;
        public static final int font_size_12sp = 2131034144;
        public static final int font_size_13sp = 2131034145;
        public static final int font_size_14sp = 2131034146;
        public static final int font_size_15sp = 2131034147;
        public static final int font_size_16sp = 2131034148;
        public static final int font_size_17sp = 2131034149;
        public static final int font_size_18sp = 2131034150;
        public static final int font_size_2 = 2131034151;
        public static final int font_size_20sp = 2131034152;
        public static final int font_size_21sp = 2131034153;
        public static final int font_size_22sp = 2131034154;
        public static final int font_size_23sp = 2131034155;
        public static final int font_size_24sp = 2131034156;
        public static final int font_size_27sp = 2131034157;
        public static final int font_size_3 = 2131034158;
        public static final int font_size_30sp = 2131034159;
        public static final int font_size_32sp = 2131034160;
        public static final int font_size_36sp = 2131034161;
        public static final int font_size_4 = 2131034162;
        public static final int font_size_48sp = 2131034163;
        public static final int font_size_5 = 2131034164;
        public static final int font_size_6 = 2131034165;
        public static final int font_size_8sp = 2131034166;
        public static final int font_size_9sp = 2131034167;
        public static final int goods_sep_width = 2131034168;
        public static final int goods_view_bg_radius = 2131034169;
        public static final int goods_view_card_height = 2131034170;
        public static final int goods_view_card_radius = 2131034171;
        public static final int goods_view_color_tag_width = 2131034172;
        public static final int goods_view_image_height = 2131034173;
        public static final int goods_view_image_width = 2131034174;
        public static final int goods_view_image_width_800 = 2131034175;
        public static final int goods_view_item_height = 2131034176;
        public static final int goods_view_margin_left = 2131034177;
        public static final int goods_view_padding_left = 2131034178;
        public static final int goods_view_sep_center = 2131034179;
        public static final int goods_view_subtitle_height = 2131034180;
        public static final int goods_view_tag_corner;

        public static final int goods_view_tag_height = 2131034182;
        public static final int goods_view_tag_padding = 2131034183;

        public static final int goods_view_tag_radius;

        public static final int goods_view_tag_sep;

        public static final int goods_view_tag_total_width;

        public static final int goods_view_tag_width = 2131034187;
        public static final int goods_view_top_mask_height = 2131034188;
        public static final int goods_view_venue_content_height = 2131034189;
        public static final int indicator_dialog_size = 2131034190;
        public static final int interval_between_title_and_grid = 2131034191;
        public static final int list_padding = 2131034192;
        public static final int listitem_2_height = 2131034193;
        public static final int listitem_2_icon_size = 2131034194;
        public static final int listitem_2_padding_left = 2131034195;
        public static final int listitem_2_padding_right = 2131034196;
        public static final int listitem_2_text_margin_left = 2131034197;
        public static final int listitem_3_anchor_margin = 2131034198;
        public static final int listitem_3_height_1 = 2131034199;
        public static final int listitem_3_height_2 = 2131034200;
        public static final int listitem_3_padding_left = 2131034201;
        public static final int listitem_4_height = 2131034202;
        public static final int listitem_5_height = 2131034203;
        public static final int listitem_file_height = 2131034204;
        public static final int listitem_file_icon_size = 2131034205;
        public static final int listitem_file_padding_left = 2131034206;
        public static final int listitem_file_padding_right = 2131034207;
        public static final int listitem_file_text_margin_left = 2131034208;
        public static final int listitem_menu_height = 2131034209;
        public static final int listitem_menu_text_margin_top = 2131034210;
        public static final int margin_medium = 2131034211;
        public static final int margin_small = 2131034212;
        public static final int media_groups_inner_interval = 2131034213;
        public static final int media_groups_interval_small = 2131034214;
        public static final int media_groups_margin = 2131034215;
        public static final int media_groups_vertical_interval = 2131034216;
        public static final int menu_item_height = 2131034217;
        public static final int menu_item_margin = 2131034218;
        public static final int menu_item_min_height = 2131034219;
        public static final int menu_item_text_size = 2131034220;
        public static final int menu_item_title_text_size = 2131034221;
        public static final int mii_status_container_height = 2131034222;
        public static final int mii_status_container_margin_top = 2131034223;
        public static final int mii_status_container_width = 2131034224;
        public static final int mikey_scene_item_margin = 2131034225;
        public static final int page_horizontal_side_blank = 2131034226;
        public static final int page_margin_left = 2131034227;
        public static final int page_margin_right = 2131034228;
        public static final int page_vertical_side_blank = 2131034229;
        public static final int progress_circle_interval = 2131034230;
        public static final int progress_circle_radius = 2131034231;
        public static final int pull_down_header_height = 2131034232;
        public static final int pull_down_image_bottom = 2131034233;
        public static final int pull_down_refresh_height_new = 2131034234;
        public static final int pull_down_refresh_threshold = 2131034235;
        public static final int pull_refresh_max = 2131034236;
        public static final int pull_refresh_min = 2131034237;
        public static final int remote_control_margin_home = 2131034238;
        public static final int remote_control_paddin_horizontal = 2131034239;
        public static final int router_guide_desc_size = 2131034240;
        public static final int router_guide_title_size = 2131034241;
        public static final int router_info_height = 2131034242;
        public static final int router_text_size = 2131034243;
        public static final int router_text_size_1 = 2131034244;
        public static final int scene_add_text_main = 2131034245;
        public static final int scene_add_text_sub = 2131034246;
        public static final int scene_line = 2131034247;
        public static final int scene_operation_title_height = 2131034248;
        public static final int scene_small_margin = 2131034249;
        public static final int setting_item_detail_icon_margin_right = 2131034250;
        public static final int setting_item_detail_margin_left = 2131034251;
        public static final int setting_item_detail_margin_right = 2131034252;
        public static final int setting_item_detail_text_size = 2131034253;
        public static final int setting_item_single_line_with_icon_height = 2131034254;
        public static final int setting_item_single_line_without_icon_height = 2131034255;
        public static final int setting_item_title_height = 2131034256;
        public static final int setting_item_title_margin_left = 2131034257;
        public static final int setting_item_title_text_margin_bottom = 2131034258;
        public static final int setting_item_title_text_margin_top = 2131034259;
        public static final int setting_item_title_text_size = 2131034260;
        public static final int setting_item_two_line_with_icon_height = 2131034261;
        public static final int setting_title_height = 2131034262;
        public static final int setting_title_text_margin_left = 2131034263;
        public static final int setting_title_text_size = 2131034264;
        public static final int settings_item_height = 2131034265;
        public static final int settings_item_margin = 2131034266;
        public static final int settings_item_subtitle_text_size = 2131034267;
        public static final int settings_item_title_text_size = 2131034268;
        public static final int sf_offset_hovering = 2131034269;
        public static final int sf_offset_open_sf = 2131034270;
        public static final int sf_offset_refresh = 2131034271;
        public static final int shadow_width = 2131034272;
        public static final int size_1dp = 2131034273;
        public static final int slidingmenu_offset = 2131034276;
        public static final int slidingmenu_offset_right = 2131034277;
        public static final int star_view_star_height = 2131034278;
        public static final int star_view_star_width = 2131034279;
        public static final int std_bottom_bar_btn_icon_padding_top = 2131034280;
        public static final int std_bottom_bar_btn_icon_space = 2131034281;
        public static final int std_bottom_bar_btn_text_font_size = 2131034282;
        public static final int std_bottom_bar_btn_text_padding_bottom = 2131034283;
        public static final int std_bottom_bar_btn_text_padding_top = 2131034284;
        public static final int std_dialog_button_font_size = 2131034285;
        public static final int std_dialog_button_padding_top = 2131034286;
        public static final int std_dialog_common_padding = 2131034287;
        public static final int std_dialog_input_margin_bottom = 2131034288;
        public static final int std_dialog_input_padding_left = 2131034289;
        public static final int std_dialog_input_padding_right = 2131034290;
        public static final int std_dialog_input_title_font_size = 2131034291;
        public static final int std_dialog_input_title_padding_bottom = 2131034292;
        public static final int std_dialog_list_item_content_padding_left = 2131034293;
        public static final int std_dialog_list_item_content_padding_right = 2131034294;
        public static final int std_dialog_list_item_height = 2131034295;
        public static final int std_dialog_list_item_indicator_padding_left = 2131034296;
        public static final int std_dialog_list_item_title_font_size = 2131034297;
        public static final int std_dialog_list_padding_bottom = 2131034298;
        public static final int std_dialog_msg_font_size = 2131034299;
        public static final int std_dialog_progress_content_padding = 2131034300;
        public static final int std_dialog_progress_line_padding = 2131034301;
        public static final int std_dialog_progress_subtitle_font_size = 2131034302;
        public static final int std_dialog_progress_title_font_size = 2131034303;
        public static final int std_dialog_share_icon_space = 2131034304;
        public static final int std_dialog_share_padding_bottom = 2131034305;
        public static final int std_dialog_share_padding_left = 2131034306;
        public static final int std_dialog_share_padding_right = 2131034307;
        public static final int std_dialog_share_padding_top = 2131034308;
        public static final int std_dialog_title_font_size = 2131034309;
        public static final int std_dialog_top_panel_margin_bottom = 2131034310;
        public static final int std_list_divider_line = 2131034311;
        public static final int std_list_font_size_group = 2131034312;
        public static final int std_list_font_size_subtitle = 2131034313;
        public static final int std_list_font_size_title = 2131034314;
        public static final int std_list_group_height = 2131034315;
        public static final int std_list_group_title_padding_bottom = 2131034316;
        public static final int std_list_icon_padding_right_single_line = 2131034317;
        public static final int std_list_icon_padding_right_two_line = 2131034318;
        public static final int std_list_icon_size_single_line = 2131034319;
        public static final int std_list_icon_size_two_line = 2131034320;
        public static final int std_list_item_height_single_line = 2131034321;
        public static final int std_list_item_height_three_line = 2131034322;
        public static final int std_list_item_height_two_line = 2131034323;
        public static final int std_list_padding_between_two_line = 2131034324;
        public static final int std_list_padding_left = 2131034325;
        public static final int std_list_padding_right = 2131034326;
        public static final int std_list_right_icon_padding_left_1 = 2131034327;
        public static final int std_list_right_icon_padding_left_2 = 2131034328;
        public static final int std_list_right_icon_padding_left_3 = 2131034329;
        public static final int std_title_bar_subtitle_text_size = 2131034330;
        public static final int std_title_bar_text_size = 2131034331;
        public static final int std_titlebar_button_interval = 2131034332;
        public static final int std_titlebar_button_margin_left = 2131034333;
        public static final int std_titlebar_button_margin_right = 2131034334;
        public static final int std_titlebar_button_padding_horizontal = 2131034335;
        public static final int std_titlebar_edit_mode_btn_font_size = 2131034336;
        public static final int std_titlebar_height = 2131034337;
        public static final int std_titlebar_icon_size = 2131034338;
        public static final int std_titlebar_margin_left_right = 2131034339;
        public static final int std_titlebar_new_msg_margin_top = 2131034340;
        public static final int std_titlebar_redpoint_margin_right = 2131034341;
        public static final int std_titlebar_redpoint_margin_top = 2131034342;
        public static final int std_titlebar_return_area_size = 2131034343;
        public static final int std_titlebar_sub_title_margin_bottom = 2131034344;
        public static final int std_titlebar_title_size = 2131034345;
        public static final int std_word_001 = 2131034346;
        public static final int std_word_002 = 2131034347;
        public static final int std_word_003 = 2131034348;
        public static final int std_word_004 = 2131034349;
        public static final int std_word_005 = 2131034350;
        public static final int std_word_006 = 2131034351;
        public static final int std_word_007 = 2131034352;
        public static final int std_word_008 = 2131034353;
        public static final int std_word_009 = 2131034354;
        public static final int std_word_010 = 2131034355;
        public static final int sub_title_bar_text_size = 2131034356;
        public static final int title_bar_text_size = 2131034357;
        public static final int title_bar_top_padding = 2131034358;
        public static final int titlebar_button_margin_left = 2131034359;
        public static final int titlebar_button_margin_right = 2131034360;
        public static final int titlebar_button_padding_horizontal = 2131034361;
        public static final int titlebar_height = 2131034362;
        public static final int titlebar_return_area_size = 2131034363;
        public static final int toggle_password_margin_horizontal = 2131034364;
        public static final int toolbar_height = 2131034365;
        public static final int toolbar_item_2_left_margin = 2131034366;
        public static final int toolbar_item_4_left_margin = 2131034367;
        public static final int toolbar_text_margin_top = 2131034368;
        public static final int tv_info_height = 2131034369;
        public static final int wall_one_image_size_short_of_writereview = 2131034370;
        public static final int widget_date_time_picker_text_size = 2131034371;

        static {
            error_view_margin_top = 2131034139;
            goods_view_tag_corner = 2131034181;
            goods_view_tag_radius = 2131034184;
            goods_view_tag_sep = 2131034185;
            goods_view_tag_total_width = 2131034186;
        }

    }
}
