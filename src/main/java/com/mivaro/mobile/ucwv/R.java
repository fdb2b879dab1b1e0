package com.mivaro.mobile.ucwv;

public final class R {
    public static final class attr {
        public static final int alphaOffsetStep = 2130772252;
        public static final int appCode = 2130772328;
        public static final int autoMatchBlockWidth = 2130772132;
        public static final int column_count = 2130772243;
        public static final int column_count_landscape = 2130772245;
        public static final int column_count_portrait = 2130772244;
        public static final int dividerWidth = 2130772190;
        public static final int drag_flag = 2130772317;
        public static final int fill = 2130772211;
        public static final int fillColor = 2130772212;
        public static final int grid_paddingBottom = 2130772250;
        public static final int grid_paddingLeft = 2130772247;
        public static final int grid_paddingRight = 2130772248;
        public static final int grid_paddingTop = 2130772249;
        public static final int horizontalSpacing = 2130772130;
        public static final int imageview_background = 2130772323;
        public static final int imageview_backgroundColor = 2130772325;
        public static final int imageview_dragfinish_background = 2130772324;
        public static final int imageview_dragfinish_backgroundColor = 2130772326;
        public static final int imageview_slider_guider = 2130772330;
        public static final int imageview_width = 2130772329;
        public static final int item_margin = 2130772246;
        public static final int naturalColors = 2130772213;
        public static final int needTrans = 2130772188;
        public static final int needZoom = 2130772189;
        public static final int pathColor = 2130772208;
        public static final int pathWidth = 2130772209;
        public static final int progessbar_drawable = 2130772318;
        public static final int scaleOffsetStep = 2130772253;
        public static final int slide_guider_enable = 2130772332;
        public static final int slide_guider_margin_left = 2130772331;
        public static final int svg = 2130772210;
        public static final int textview_dragfinish_text = 2130772319;
        public static final int textview_dragfinish_textcolor = 2130772322;
        public static final int textview_text = 2130772320;
        public static final int textview_text_size = 2130772327;
        public static final int textview_textcolor = 2130772321;
        public static final int verticalSpacing = 2130772131;
        public static final int yOffsetStep = 2130772251;
    }

    public static final class drawable {
        public static final int cpt_bg_suning_toast = 2130837616;
        public static final int snsdk_draw_background_bottom = 2130837823;
        public static final int snsdk_draw_background_top_gray = 2130837824;
        public static final int snsdk_draw_background_top_yellow = 2130837825;
        public static final int snsdk_img_permisson_double = 2130837826;
        public static final int snsdk_img_permisson_lion = 2130837827;
        public static final int snsdk_img_permisson_lock = 2130837828;
        public static final int snsdk_img_permisson_set = 2130837829;
    }

    public static final class id {
        public static final int fl_suning_toast_tick = 2131755305;
        public static final int pv_suning_toast_ring = 2131755306;
        public static final int pv_suning_toast_tick = 2131755307;
        public static final int tag_layout_helper_bg = 2131755017;
        public static final int tv_service_permission_content = 2131755302;
        public static final int tv_service_permission_nice = 2131755304;
        public static final int tv_service_permission_tip = 2131755303;
        public static final int tv_service_permisson_rl_gray = 2131755300;
        public static final int tv_service_permisson_rl_yellow = 2131755301;
        public static final int tv_suning_toast = 2131755308;
    }

    public static final class layout {
        public static final int cpt_layout_suning_permission = 2130968636;
        public static final int cpt_layout_suning_toast = 2130968637;
        public static final int snsdk_layout_permission_denied = 2130968706;
    }

    public static final class raw {
        public static final int cpt_toast_ring = 2131230720;
        public static final int cpt_toast_tick = 2131230721;
    }

    public static final class string {
        public static final int snsdk_string_permisson_allow = 2131296529;
        public static final int snsdk_string_permisson_set = 2131296530;
    }

    public static final class styleable {
        public static final int[] BlockView = new int[]{2130772130, 2130772131, 2130772132};
        public static final int BlockView_autoMatchBlockWidth = 2;
        public static final int BlockView_horizontalSpacing = 0;
        public static final int BlockView_verticalSpacing = 1;
        public static final int[] GalleryStyle = new int[]{2130772188, 2130772189};
        public static final int GalleryStyle_needTrans = 0;
        public static final int GalleryStyle_needZoom = 1;
        public static final int[] HorizontalListView = new int[]{16842976, 16843049, 16843685, 2130772190};
        public static final int HorizontalListView_android_divider = 1;
        public static final int HorizontalListView_android_fadingEdgeLength = 0;
        public static final int HorizontalListView_android_requiresFadingEdge = 2;
        public static final int HorizontalListView_dividerWidth = 3;
        public static final int[] PathView = new int[]{2130772208, 2130772209, 2130772210, 2130772211, 2130772212, 2130772213};
        public static final int PathView_fill = 3;
        public static final int PathView_fillColor = 4;
        public static final int PathView_naturalColors = 5;
        public static final int PathView_pathColor = 0;
        public static final int PathView_pathWidth = 1;
        public static final int PathView_svg = 2;
        public static final int[] StaggeredGridView = new int[]{2130772243, 2130772244, 2130772245, 2130772246, 2130772247, 2130772248, 2130772249, 2130772250};
        public static final int StaggeredGridView_column_count = 0;
        public static final int StaggeredGridView_column_count_landscape = 2;
        public static final int StaggeredGridView_column_count_portrait = 1;
        public static final int StaggeredGridView_grid_paddingBottom = 7;
        public static final int StaggeredGridView_grid_paddingLeft = 4;
        public static final int StaggeredGridView_grid_paddingRight = 5;
        public static final int StaggeredGridView_grid_paddingTop = 6;
        public static final int StaggeredGridView_item_margin = 3;
        public static final int[] SwipCardsView = new int[]{2130772251, 2130772252, 2130772253};
        public static final int SwipCardsView_alphaOffsetStep = 1;
        public static final int SwipCardsView_scaleOffsetStep = 2;
        public static final int SwipCardsView_yOffsetStep = 0;
        public static final int[] slidingButtonLayout = new int[]{2130772317, 2130772318, 2130772319, 2130772320, 2130772321, 2130772322, 2130772323, 2130772324, 2130772325, 2130772326, 2130772327, 2130772328, 2130772329, 2130772330, 2130772331, 2130772332};
        public static final int slidingButtonLayout_appCode = 11;
        public static final int slidingButtonLayout_drag_flag = 0;
        public static final int slidingButtonLayout_imageview_background = 6;
        public static final int slidingButtonLayout_imageview_backgroundColor = 8;
        public static final int slidingButtonLayout_imageview_dragfinish_background = 7;
        public static final int slidingButtonLayout_imageview_dragfinish_backgroundColor = 9;
        public static final int slidingButtonLayout_imageview_slider_guider = 13;
        public static final int slidingButtonLayout_imageview_width = 12;
        public static final int slidingButtonLayout_progessbar_drawable = 1;
        public static final int slidingButtonLayout_slide_guider_enable = 15;
        public static final int slidingButtonLayout_slide_guider_margin_left = 14;
        public static final int slidingButtonLayout_textview_dragfinish_text = 2;
        public static final int slidingButtonLayout_textview_dragfinish_textcolor = 5;
        public static final int slidingButtonLayout_textview_text = 3;
        public static final int slidingButtonLayout_textview_text_size = 10;
        public static final int slidingButtonLayout_textview_textcolor = 4;
    }
}
