/*
 * Collects the integer identifiers the components use to refer to resources. One outer class holds
 * nested final classes that group them by the kind their names give: attribute sets, styles,
 * strings, layouts, view ids, drawables, dimensions and colors. There are no methods and no
 * instance state, so nothing has to be called or set up in any order before a value is read. The
 * one structural link is inside Styleable. There each int array lists identifiers, and the int
 * constants sharing its prefix are positions into that array, so the two must be edited together.
 * Elsewhere each constant stands alone and is referenced by name.
 */
package com.mivaro.mobile.components;

/**
 * Every int field in the nested classes is static final and set from a literal, so it is a
 * compile-time constant that Java copies into each class using it. After a value here changes,
 * those classes keep the old number until they are recompiled. The int arrays in Styleable are not
 * constants in that sense and are read at run time.
 */
public final class ResourceIds {

	/**
	 * Each int array here lists identifiers in ascending numeric order. The int constants with the
	 * same prefix are zero-based positions into that array, not identifiers themselves. For
	 * example, BlockView_horizontalSpacing is 0, so it selects BlockView[0], which is 2130772130.
	 * Adding or removing an array entry shifts every later position, so the index constants of
	 * that group must be renumbered along with it.
	 */
	public static final class Styleable {

		/**
		 * Declared first, but this index names the last position. BlockView has three entries, so
		 * valid indices are 0 to 2, and this one reads 2130772132.
		 */
		public static final int BlockView_autoMatchBlockWidth = 2;

		public static final int BlockView_horizontalSpacing = 0;

		public static final int BlockView_verticalSpacing = 1;

		/**
		 * The trailing comma after the third value is legal in a Java array initializer and adds
		 * no element, so the length stays 3.
		 */
		public static final int[] BlockView = { 2130772130,
				2130772131, 2130772132, };

		public static final int GalleryStyle_needTrans = 0;

		public static final int GalleryStyle_needZoom = 1;

		/**
		 * Two entries, so only indices 0 and 1 are valid. needTrans reads 2130772188 and needZoom
		 * reads 2130772189.
		 */
		public static final int[] GalleryStyle = { 2130772188,
				2130772189 };

		/**
		 * The four HorizontalListView indices are declared out of order (1, 3, 0, 2). Only the
		 * position each names matters: android_divider picks HorizontalListView[1], which is
		 * 16843049.
		 */
		public static final int HorizontalListView_android_divider = 1;

		public static final int HorizontalListView_dividerWidth = 3;

		public static final int HorizontalListView_android_fadingEdgeLength = 0;

		public static final int HorizontalListView_android_requiresFadingEdge = 2;

		/**
		 * The first three entries are far smaller numbers than the last one. dividerWidth, at 3,
		 * is the only index that reaches that last entry, 2130772190.
		 */
		public static final int[] HorizontalListView = { 16842976,
				16843049, 16843685, 2130772190 };

		/**
		 * The PathView indices run 0 to 5 in declaration order and match the six array entries one
		 * to one, so pathColor reads 2130772208 and naturalColors reads 2130772213.
		 */
		public static final int PathView_pathColor = 0;

		public static final int PathView_pathWidth = 1;

		public static final int PathView_svg = 2;

		public static final int PathView_fill = 3;

		public static final int PathView_fillColor = 4;

		public static final int PathView_naturalColors = 5;

		public static final int[] PathView = { 2130772208, 2130772209, 2130772210,
                2130772211, 2130772212, 2130772213  };

		/**
		 * Only positions 0, 2, 3, 4 and 5 of the eleven-entry RecyclerView array have an index
		 * constant here. Position 1 and positions 6 to 10 are in the array but cannot be picked by
		 * name from this class.
		 */
		public static final int RecyclerView_android_orientation = 0;

		/**
		 * layoutManager is 2, so it reads RecyclerView[2], 2130772218, the first entry after the
		 * two small ones.
		 */
		public static final int RecyclerView_layoutManager = 2;

		public static final int RecyclerView_reverseLayout = 4;

		/**
		 * spanCount (3) is declared between reverseLayout (4) and stackFromEnd (5), but it sits
		 * before both of them in the array.
		 */
		public static final int RecyclerView_spanCount = 3;

		public static final int RecyclerView_stackFromEnd = 5;

		public static final int[] RecyclerView = { 16842948, 16842993,
				2130772218, 2130772219, 2130772220, 2130772221,
				2130772222, 2130772223, 2130772224,
				2130772225, 2130772226 };

		/**
		 * There are eight positions, 0 to 7, each named once. column_count_landscape is 2 and
		 * column_count_portrait is 1, so mixing up the two names silently reads the other
		 * orientation's entry instead of failing.
		 */
		public static final int StaggeredGridView_column_count = 0;

		public static final int StaggeredGridView_column_count_landscape = 2;

		public static final int StaggeredGridView_column_count_portrait = 1;

		public static final int StaggeredGridView_item_margin = 3;

		public static final int StaggeredGridView_grid_paddingLeft = 4;

		public static final int StaggeredGridView_grid_paddingRight = 5;

		public static final int StaggeredGridView_grid_paddingTop = 6;

		public static final int StaggeredGridView_grid_paddingBottom = 7;

		/**
		 * The trailing comma adds no ninth element. grid_paddingBottom (7) reads the last entry,
		 * 2130772250.
		 */
		public static final int[] StaggeredGridView = { 2130772243,
				2130772244, 2130772245, 2130772246,
				2130772247, 2130772248, 2130772249,
				2130772250, };

		/**
		 * Three entries with indices 0, 1 and 2 in declaration order, so scaleOffsetStep reads the
		 * last entry, 2130772253.
		 */
		public static final int SwipCardsView_yOffsetStep = 0;

		public static final int SwipCardsView_alphaOffsetStep = 1;

		public static final int SwipCardsView_scaleOffsetStep = 2;

		public static final int[] SwipCardsView = { 2130772251,
                2130772252, 2130772253 };

        /**
         * Sixteen indices, 0 to 15, one per entry of the array below and in the same order. The
         * group name begins in lower case and must be referenced exactly as written.
         */
        public static final int slidingButtonLayout_drag_flag = 0;
        public static final int slidingButtonLayout_progessbar_drawable = 1;
        public static final int slidingButtonLayout_textview_dragfinish_text = 2;
        public static final int slidingButtonLayout_textview_text = 3;
        public static final int slidingButtonLayout_textview_textcolor = 4;
        public static final int slidingButtonLayout_textview_dragfinish_textcolor = 5;
        public static final int slidingButtonLayout_imageview_background = 6;
        public static final int slidingButtonLayout_imageview_dragfinish_background = 7;
        public static final int slidingButtonLayout_imageview_backgroundColor = 8;
        public static final int slidingButtonLayout_imageview_dragfinish_backgroundColor = 9;
        public static final int slidingButtonLayout_textview_text_size = 10;
        /**
         * appCode is 11, so it reads slidingButtonLayout[11], which is 2130772328.
         */
        public static final int slidingButtonLayout_appCode = 11;
        public static final int slidingButtonLayout_imageview_width = 12;
        public static final int slidingButtonLayout_imageview_slider_guider = 13;
        public static final int slidingButtonLayout_slide_guider_margin_left = 14;
        /**
         * 15 is the last valid index for a sixteen-entry array. A new index of 16 needs a matching
         * array entry first, or reading it throws ArrayIndexOutOfBoundsException.
         */
        public static final int slidingButtonLayout_slide_guider_enable = 15;

        /**
         * The values here are consecutive, so in this array an index equals the entry minus
         * 2130772317. For example, 2130772331 minus 2130772317 is 14, which is
         * slide_guider_margin_left. This holds only for this array and must not be used to compute
         * identifiers elsewhere.
         */
        public static final int[] slidingButtonLayout = {2130772317,
                2130772318, 2130772319, 2130772320,
                2130772321, 2130772322, 2130772323,
                2130772324, 2130772325,
                2130772326, 2130772327, 2130772328,
                2130772329, 2130772330, 2130772331, 2130772332};
	}

	/**
	 * These fields hold style identifiers, not style objects. customdialog (2131427718) and dialog
	 * (2131427719) are separate numbers, so the two names are not aliases for one style.
	 */
	public static final class Style {

		public static final int Theme_Translucent = 2131427628;

		public static final int NotificationContent = 2131427489;

		public static final int NotificationTitle = 2131427490;

		public static final int dialog = 2131427719;

		public static final int customdialog = 2131427718;

		public static final int myProgressBarStyleLarge = 2131427723;
	}

	public static final class StringRes {

		/**
		 * 切换环境
		 */
		public static final int pub_build_environment_pre = 2131296472;

		/**
		 * The three environment strings are declared in the order pre, sit, prd but are numbered
		 * prd 2131296471, pre 2131296472 and sit 2131296473. Declaration order therefore says
		 * nothing about the values.
		 */
		public static final int pub_build_environment_sit = 2131296473;

		public static final int pub_build_environment_prd = 2131296471;

		public static final int app_environment_select = 2131296311;

		public static final int app_name = 2131296312;

        public static final int home_tab = 2131296390;

        public static final int category_tab = 2131296332;

        public static final int cart_tab = 2131296331;

        public static final int my_ebuy_tab = 2131296444;

        public static final int msg_center_tab = 2131296443;

        public static final int search_tab = 2131296518;

        /**
         * cancel (2131296309) is numbered one below confirm (2131296310). Code choosing a button
         * label must name the constant rather than step from one to the other.
         */
        public static final int app_dialog_confirm = 2131296310;
        public static final int app_dialog_cancel = 2131296309;



        /* 刷新框架 */
		public static final int pull_to_refresh_header_hint_loading = 2131296477;

		/**
		 * This pull_to_refresh family is separate from the cpt_ptr family further down.
		 * hint_normal here is 2131296478, while cpt_ptr_header_hint_normal is 2131296365, so
		 * switching families changes which text resource is referenced.
		 */
		public static final int pull_to_refresh_header_hint_normal = 2131296478;

		public static final int pull_to_refresh_header_hint_ready = 2131296479;

		public static final int pull_to_refresh_from_bottom_pull_label = 2131296475;

		public static final int pull_to_refresh_refreshing_label = 2131296480;

		public static final int pull_to_refresh_from_bottom_release_label = 2131296476;

        /**
         * loading (2131296411) and cpt_loading (2131296362) are different identifiers, so
         * replacing one name with the other points at another string.
         */
        public static final int loading = 2131296411;

        /**
         * cpt_app_name is 2131296342 and app_name is 2131296312, so the two are distinct entries.
         */
        public static final int cpt_app_name = 2131296342;

		public static final int cpt_app_time_second = 2131296343;

		public static final int cpt_reget_checkcode = 2131296368;

		public static final int cpt_street = 2131296371;

        public static final int cpt_store = 2131296370;

        public static final int cpt_choose = 2131296347;

        /**
         * The choose strings are numbered Area 2131296348, City 2131296349, District 2131296350,
         * Province 2131296351 and Store 2131296352. That follows the alphabetical order of the
         * suffixes, not the order of declaration, so the next step in a selection cannot be found
         * by adding one.
         */
        public static final int cpt_chooseProvince = 2131296351;

        public static final int cpt_chooseCity = 2131296349;

        public static final int cpt_chooseArea = 2131296348;

        public static final int cpt_chooseDistrict = 2131296350;

        public static final int cpt_chooseStore = 2131296352;

        public static final int cpt_select_other_address = 2131296369;

        public static final int cpt_base_common_title = 2131296344;

        public static final int cpt_cityChoose_noCity = 2131296353;

        public static final int cpt_cityChoose_noDistrict = 2131296354;

        public static final int cpt_cityChoose_noStore = 2131296355;

        public static final int cpt_cityChoose_noTown = 2131296356;




        /**
         * Declared in the order loading, ready, normal, but numbered loading 2131296364, normal
         * 2131296365 and ready 2131296366.
         */
        public static final int cpt_ptr_header_hint_loading = 2131296364;

		public static final int cpt_ptr_header_hint_ready = 2131296366;

		public static final int cpt_ptr_header_hint_normal = 2131296365;

		public static final int cpt_ptr_header_last_time = 2131296367;

        public static final int cpt_ptr_footer_no_msg = 2131296363;

		public static final int cpt_loading = 2131296362;

		public static final int cpt_common_head_back = 2131296357;

		/**
		 * comp_list_retry_text (2131296339) and cpt_comp_list_retry_text (2131296361) are separate
		 * identifiers despite their near-identical names.
		 */
		public static final int comp_list_no_data = 2131296338;

		public static final int comp_list_retry_text = 2131296339;

		public static final int cpt_comp_list_empty_store_btn = 2131296358;

		public static final int cpt_comp_list_empty_store_text1 = 2131296359;

		public static final int cpt_comp_list_empty_store_text2 = 2131296360;


		public static final int cpt_comp_list_retry_text = 2131296361;

		public static final int cpt_base_goto_open_notifi = 2131296345;

		public static final int cpt_base_introduction_for_notifi = 2131296346;

		public static final int act_cart2_vtf_sms_pattern = 2131296290;

		public static final int act_crop_image_wait = 2131296293;

		public static final int act_crop_image_saving = 2131296292;

		public static final int ijkplayer_dummy = 2131296391;

		public static final int snsdk_string_permisson_allow = 2131296529;

		public static final int snsdk_string_permisson_set = 2131296530;

		public static final int act_about_score = 2131296289;

	}

	/**
	 * These fields are layout identifiers. Their declaration order differs from their numbers in
	 * places, so each must be referenced by name.
	 */
	public static final class LayoutRes {

		public static final int layout_dialog_loading = 2130968677;

        public static final int dialog_custom = 2130968662;

		public static final int dialog_environment = 2130968664;

        public static final int snsdk_layout_permission_denied = 2130968706;



		public static final int pull_to_refresh_header2 = 2130968699;

		public static final int cpt_common_menu_title_all = 2130968630;

		public static final int cpt_djh_main_title_menu = 2130968631;

		public static final int cpt_layout_common_header = 2130968632;

		public static final int cpt_layout_satellite_menu = 2130968634;


		/**
		 * Declared after cpt_layout_satellite_menu, yet its number, 2130968633, is one below that
		 * constant's 2130968634.
		 */
		public static final int cpt_layout_custom_toast_dialog = 2130968633;

		public static final int cpt_layout_satellite_menu_top = 2130968635;

		public static final int cpt_layout_walking_lion = 2130968638;

		public static final int cpt_layout_suning_toast = 2130968637;

		public static final int cpt_list_item_menu_refresh_share = 2130968639;

		public static final int cpt_list_item_satellite_menu = 2130968640;

		public static final int cpt_list_item_satellite_menu_top = 2130968641;

		public static final int cpt_ptr_header_lion = 2130968642;

		public static final int cpt_sliding_layout = 2130968643;

		public static final int cpt_view_header_action_icon = 2130968644;

		public static final int cpt_view_header_action_text = 2130968645;

		public static final int cpt_view_switcher = 2130968646;

		/**
		 * The two ijk layouts are numbered next to each other, 2130968670 and 2130968671, but
		 * nothing here ties one to the other.
		 */
		public static final int ijk_default_media_controller = 2130968670;

		public static final int ijk_extra_controller = 2130968671;

		public static final int activity_crop_image = 2130968603;
	}

	/**
	 * These are view identifiers. Their numbering does not follow name order, so none can be
	 * derived from another by arithmetic.
	 */
	public static final class IdRes {

        public static final int icon = 2131755083;
        public static final int title = 2131755084;

        /**
         * The cdialog ids are numbered title 2131755352, content 2131755353, left 2131755354,
         * divider 2131755355 and right 2131755356, which differs from the order they are declared
         * in.
         */
        public static final int btn_cdialog_left = 2131755354;

        public static final int tv_cdialog_title = 2131755352;

        public static final int tv_cdialog_content = 2131755353;

        public static final int btn_cdialog_right = 2131755356;

        public static final int view_cdialog_btn_divider = 2131755355;

        public static final int tv_envir_title = 2131755357;

        /**
         * The environment ids are numbered sit 2131755358, pre 2131755359 and prd 2131755360,
         * which is the reverse of the order of the matching strings in StringRes.
         */
        public static final int tv_envir_sit = 2131755358;

        public static final int tv_envir_pre = 2131755359;

        public static final int tv_envir_prd = 2131755360;

		public static final int iv_title = 2131755323;

		public static final int pull_to_refresh_header_content = 2131755322;

		public static final int ll_content = 2131755324;

		public static final int parent_group = 2131755330;

		public static final int slider_guide = 2131755333;

		public static final int progressbar = 2131755331;

		public static final int cpt_iv_background = 2131755284;

		public static final int cpt_iv_back = 2131755285;

		public static final int cpt_iv_title = 2131755287;

		public static final int cpt_img_close = 2131755299;

		public static final int cpt_tv_title = 2131755288;

		public static final int cpt_ll_actions = 2131755289;

		public static final int cpt_fl_title_container = 2131755286;

		public static final int layout_custom_dialog_tip_content = 2131755293;

		public static final int items = 2131755294;

		public static final int pv_custom_dialog_toast_ring = 2131755291;

		public static final int pv_custom_dialog_toast_tick = 2131755292;

		public static final int fl_custom_dialog_toast_tick = 2131755290;

		public static final int cpt_view_translucent_bg = 2131755295;

		public static final int rl_cpt_share_refresh = 2131755296;

		public static final int ll_cpt_share_refresh_container = 2131755297;

		public static final int layout_cpt_top_menu_container = 2131755298;

		public static final int tag_layout_helper_bg = 2131755017;

		public static final int item_touch_helper_previous_elevation = 2131755013;

		public static final int lwrv = 2131755440;

		public static final int tv_service_permisson_rl_gray = 2131755300;

		public static final int tv_service_permisson_rl_yellow = 2131755301;

		public static final int tv_service_permission_content = 2131755302;

		public static final int tv_service_permission_tip = 2131755303;

		public static final int tv_service_permission_nice = 2131755304;

		public static final int pv_suning_toast_ring = 2131755306;

		public static final int pv_suning_toast_tick = 2131755307;

		public static final int fl_suning_toast_tick = 2131755305;

		public static final int tv_suning_toast = 2131755308;

		public static final int layout_cpt_list_top_menu_container = 2131755318;

		public static final int mark = 2131755317;

		/**
		 * This id (2131755441) differs from lion_header_hint_textview (2131755328), so a hint
		 * lookup must use the id belonging to the layout actually inflated.
		 */
		public static final int pull_to_refresh_header_hint_textview = 2131755441;

		public static final int cpt_icon_top = 2131755319;

		public static final int cpt_icon_refresh = 2131755315;

		public static final int cpt_layout_refresh_container = 2131755314;

		public static final int cpt_mark_top = 2131755320;

		public static final int cpt_title_top = 2131755321;

		public static final int cpt_title_refresh = 2131755316;

		public static final int common_title_main_layout = 2131755277;

		public static final int common_title_scroll_tab = 2131755278;

		public static final int common_title_menu_layout = 2131755279;

		public static final int djh_main_title_menu_layout = 2131755280;

		public static final int djh_menu_one_text = 2131755281;

		public static final int djh_menu_one_line = 2131755282;

		public static final int djh_menu_one_img = 2131755283;

		public static final int tv_msg = 2131755313;

		public static final int lion_header_hint_textview = 2131755328;

		public static final int lion_open = 2131755327;

		public static final int lion_head = 2131755326;

		public static final int fl_lion = 2131755325;

		public static final int iv_action = 2131755335;

		public static final int iv_lion = 2131755312;

		public static final int tv_action = 2131755336;

		public static final int iv_earth = 2131755309;

		public static final int iv_tree_left = 2131755310;

		public static final int iv_tree_right = 2131755311;

		public static final int rl_lion = 2131755329;

		public static final int drag_button = 2131755334;

		public static final int toggle_circle = 2131755337;

		public static final int content_textview = 2131755332;

		public static final int rl_extra_title_sva = 2131755377;

		public static final int iv_extra_back_sva = 2131755378;

		public static final int tv_extra_title_sva = 2131755379;

		public static final int fl_extra_middle_control = 2131755380;

		public static final int ib_extra_play = 2131755381;

		public static final int pb_extra_loading = 2131755383;

		public static final int tv_extra_reload = 2131755382;

		public static final int fl_extra_bottom_control = 2131755384;

		public static final int ijk_ll_media_bootom_root = 2131755369;

		public static final int ib_pause = 2131755371;

		public static final int cb_mute = 2131755370;

		public static final int time_current = 2131755372;

		/**
		 * The media controller ids run time_current 2131755372, mediacontroller_progress
		 * 2131755373 and time 2131755374, in declaration order.
		 */
		public static final int mediacontroller_progress = 2131755373;

		public static final int time = 2131755374;

		public static final int ib_full_screen = 2131755375;

		public static final int loading_txt = 2131755391;

		public static final int img_video_cover = 2131755376;

		public static final int btn_crop_image_discard = 2131755126;

		public static final int btn_crop_image_save = 2131755127;

		/**
		 * civ_crop_image (2131755125) is numbered below the discard (2131755126) and save
		 * (2131755127) buttons even though it is declared after them.
		 */
		public static final int civ_crop_image = 2131755125;
	}

	/**
	 * These fields are drawable identifiers, not drawables. Frame and state groups among them are
	 * not numbered in name order, as the entries below show.
	 */
	public static final class DrawableRes {

		public static final int wheel_val = 2130837845;

		public static final int wheel_bg = 2130837844;

		public static final int bg_ptr_back1 = 2130837602;

		public static final int bg_ptr_back2 = 2130837603;

		public static final int cpt_djh_menu_one_line = 2130837631;

		public static final int cpt_icon_display = 2130837635;

		public static final int cpt_icon_hidden = 2130837636;

		public static final int djh_bg_brand_hot_goods = 2130837657;

		public static final int cpt_ic_slider_guide = 2130837634;

		public static final int cpt_ebuy = 2130837633;

		public static final int cpt_navi_message = 2130837640;

		public static final int cpt_nav_top_close = 2130837638;

		public static final int cpt_navi_background = 2130837639;

		public static final int cpt_ptr_car_title = 2130837643;

		public static final int cpt_ptr_car_back1 = 2130837641;

		public static final int cpt_ptr_car_back2 = 2130837642;

		public static final int cpt_ptr_lion_head = 2130837645;

		/**
		 * The lion images are numbered close 2130837644, head 2130837645 and open 2130837646, so
		 * close and open are not adjacent to each other.
		 */
		public static final int cpt_ptr_lion_close = 2130837644;

		public static final int cpt_ptr_lion_open = 2130837646;

		public static final int cpt_djh_tag_default = 2130837632;

		public static final int cpt_walking_lion = 2130837647;

		public static final int cpt_bg_wl_10 = 2130837621;

		public static final int cpt_icon_message_tip_num = 2130837637;

		public static final int cpt_bg_tree_left = 2130837618;

		public static final int cpt_bg_earth = 2130837615;

		public static final int cpt_bg_tree_right = 2130837619;

		public static final int cpt_btn_back = 2130837630;

		public static final int cpt_bg_title_new = 2130837617;

		/**
		 * cpt_bg_wl_1 plus 1 is 2130837621, which is cpt_bg_wl_10, not cpt_bg_wl_2 (2130837622). A
		 * frame sequence must list each constant rather than add an offset to the first.
		 */
		public static final int cpt_bg_wl_1 = 2130837620;

		public static final int cpt_bg_wl_2 = 2130837622;

		public static final int cpt_bg_wl_3 = 2130837623;

		public static final int cpt_bg_wl_4 = 2130837624;

		public static final int cpt_bg_wl_5 = 2130837625;

		public static final int cpt_bg_wl_6 = 2130837626;

		public static final int cpt_bg_wl_7 = 2130837627;

		public static final int cpt_bg_wl_8 = 2130837628;

		public static final int cpt_bg_wl_9 = 2130837629;

        public static final int bg_dialog_envir_item = 2130837596;

        public static final int bg_btn_white_round_corner = 2130837593;

		public static final int ic_dlg_background = 2130837689;

		public static final int cpt_bg_suning_toast = 2130837616;

		public static final int progress_large_loading = 2130837784;

		public static final int bg_sky_wall = 2130837609;

		public static final int translucent_background = 2130837848;

		public static final int translucent_background2 = 2130837849;

		public static final int loading_background = 2130837745;

		public static final int loading_image = 2130837746;

		public static final int video_cover_background = 2130837842;

		public static final int btn_act_cropimage_cancel = 2130837610;

		public static final int btn_act_cropimage_ok = 2130837611;

		public static final int icon_act_cropimage_point = 2130837717;

		public static final int ijk_media_mute = 2130837731;

		public static final int ijk_volumn_bg = 2130837733;

		public static final int ijk_volumn_primary = 2130837735;

		public static final int ijk_volumn_front = 2130837734;

		public static final int ijk_btn_back_white = 2130837720;

		/**
		 * mute_on (2130837727) is numbered one above mute_off (2130837726), so toggling has to
		 * choose between the two names explicitly.
		 */
		public static final int ijk_ic_media_mute_on = 2130837727;

		public static final int ijk_ic_media_mute_off = 2130837726;

		public static final int ijk_ic_media_play = 2130837729;

		public static final int ijk_ic_media_pause = 2130837728;

		public static final int ijk_loading_progress = 2130837730;

		public static final int ijk_ic_media_fullscreen = 2130837724;

		public static final int ijk_ic_media_indeterminate = 2130837725;

		public static final int ijk_ic_media_embed_loading = 2130837721;

		public static final int ijk_ic_media_embed_play = 2130837722;

		public static final int ijk_ic_media_embed_reload = 2130837723;

		public static final int ijk_progress_holo_light = 2130837732;

		public static final int snsdk_img_permisson_set = 2130837829;

		public static final int snsdk_img_permisson_double = 2130837826;

		public static final int snsdk_img_permisson_lion = 2130837827;

		public static final int snsdk_img_permisson_lock = 2130837828;

		/**
		 * The snsdk backgrounds are numbered bottom 2130837823, gray 2130837824 and yellow
		 * 2130837825, which is the reverse of their declaration order.
		 */
		public static final int snsdk_draw_background_top_yellow = 2130837825;

		public static final int snsdk_draw_background_top_gray = 2130837824;

		public static final int snsdk_draw_background_bottom = 2130837823;
	}

	/**
	 * Each field holds a dimension identifier, not the size its name mentions. cpt_space_44dp is
	 * 2131361934, not 44, so it has to be resolved to a size before it can be used as a length.
	 */
	public static final class DimenRes {

		public static final int cpt_space_1px = 2131361928;

		public static final int cpt_space_4dp = 2131361936;

		public static final int cpt_space_44dp = 2131361934;

		public static final int cpt_space_10dp = 2131361920;

		public static final int cpt_space_12dp = 2131361923;

		public static final int cpt_space_14dp = 2131361925;

		public static final int cpt_space_20px = 2131361929;

		public static final int cpt_space_40dp = 2131361932;

		public static final int cpt_space_48dp = 2131361935;

		public static final int cpt_space_160px = 2131361927;

		public static final int cpt_text_size_22px = 2131361940;

		public static final int cpt_text_size_26px = 2131361942;

		public static final int cpt_text_size_28px = 2131361943;

		public static final int cpt_space_10px = 2131361921;

		public static final int cpt_space_14px = 2131361926;

		public static final int cpt_text_size_30px = 2131361944;

		public static final int cpt_space_70px = 2131361938;

		public static final int cpt_space_82px = 2131361939;

		public static final int cpt_space_120dp = 2131361922;

		public static final int cpt_text_size_24px = 2131361941;

		public static final int cpt_text_size_32px = 2131361945;

		public static final int cpt_text_size_34px = 2131361946;

		public static final int cpt_space_66px = 2131361937;

        /**
         * The numeric suffixes do not order the values. android_public_space_7px is 2131361903,
         * above android_public_space_70px at 2131361901.
         */
        public static final int android_public_space_8px = 2131361904;

        public static final int android_public_space_13px = 2131361881;

        public static final int android_public_space_14px = 2131361882;

		public static final int android_public_space_16px = 2131361884;

        public static final int android_public_space_19px = 2131361885;

        public static final int android_public_space_24px = 2131361890;

		public static final int android_public_space_28px = 2131361894;

		public static final int android_public_space_30px = 2131361896;

		public static final int android_public_space_40px = 2131361898;

        public static final int android_public_space_22px = 2131361888;

        public static final int android_public_text_size_30px = 2131361911;

		public static final int android_public_textsize_16pt = 2131361917;

		public static final int android_public_space_44px = 2131361899;

        public static final int android_public_space_10px = 2131361879;

        public static final int android_public_text_size_22px = 2131361907;

        public static final int cpt_space_13px = 2131361924;

        public static final int android_public_space_7px = 2131361903;

        public static final int android_public_space_26px = 2131361893;

        public static final int android_public_space_20px = 2131361887;

        public static final int android_public_space_70px = 2131361901;

        /**
         * The ios_public_space entries have their own numbers in the same class. Swapping an
         * android_public name for an ios_public one with the same suffix, such as 10px (2131361879
         * and 2131361989), selects a different resource.
         */
        public static final int ios_public_space_161px = 2131361992;

        public static final int ios_public_space_10px = 2131361989;

        public static final int ios_public_space_75px = 2131362005;

        public static final int ios_public_space_60px = 2131362002;

        public static final int ios_public_space_40px = 2131361999;

        public static final int cpt_space_25dp = 2131361930;

        public static final int cpt_space_34dp = 2131361931;

        public static final int cpt_space_43_5dp = 2131361933;

        public static final int abc_text_size_body_1_material = 2131361862;

        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131362008;

        public static final int item_touch_helper_swipe_escape_max_velocity = 2131362009;

        public static final int item_touch_helper_swipe_escape_velocity = 2131362010;

		public static final int storeline_height = 2131362024;
	}

	/**
	 * Each field holds a color identifier, not a packed color. cpt_black_313131 is 2131623975,
	 * which has no relation to the hex digits in its name, so it must be resolved before it is
	 * used where a color value is expected.
	 */
	public static final class ColorRes {

		public static final int translucent = 2131624064;

		public static final int transparent = 2131624065;

		public static final int transparent_60 = 2131624066;

		public static final int white = 2131624067;

		public static final int black = 2131623947;

		public static final int cpt_black_313131 = 2131623975;

		public static final int cpt_black_333333 = 2131623976;

		public static final int cpt_black_353d44 = 2131623977;

		public static final int cpt_gray_666666 = 2131623985;

		public static final int cpt_gray_776d61 = 2131623986;

		public static final int cpt_gray_909090 = 2131623987;

		public static final int cpt_orange_e59738 = 2131623992;

		public static final int cpt_red_bl0000 = 2131623993;

		public static final int cpt_gray_dcdcdc = 2131623989;

		public static final int cpt_gray_cacaca = 2131623988;

		public static final int cpt_black_4d4d4d = 2131623978;

		public static final int cpt_white_f2f2f2 = 2131623996;

		public static final int cpt_white = 2131623995;

		/**
		 * The number words in the pub_color names give no ordering: one is 2131624043 while eight
		 * is 2131624040. Each name is numbered by its alphabetical place, so no color can be
		 * reached from another by offset.
		 */
		public static final int pub_color_twenty = 2131624047;

		public static final int pub_color_twelev = 2131624046;

		public static final int pub_color_six = 2131624044;

        public static final int pub_color_one = 2131624043;

        public static final int pub_color_three = 2131624045;

		public static final int pub_color_eight = 2131624040;

		public static final int pub_color_nine = 2131624042;

		public static final int pub_color_fifteen = 2131624041;

		public static final int cpt_color_four = 2131623979;

        /**
         * cpt_white_no_alpha (2131623997) and cpt_white (2131623995) are separate entries, as is
         * white (2131624067), so the three names cannot stand in for each other.
         */
        public static final int cpt_white_no_alpha = 2131623997;

        public static final int search_tap_text_normal = 2131624051;

        public static final int search_tap_text_selected = 2131624052;

		public static final int cpt_activity_desc_text = 2131623974;

		public static final int cpt_color_twenty_one = 2131623980;

		public static final int cpt_djh_color_transparent_100 = 2131623981;

		public static final int cpt_djh_title_normal = 2131623983;

		public static final int cpt_djh_title_click = 2131623982;

		public static final int cpt_djh_title_red = 2131623984;

		public static final int cpt_grey_secound = 2131623990;

		public static final int cpt_no_transparent_white = 2131623991;

		/**
		 * cpt_transparent (2131623994) and transparent (2131624065) are different identifiers even
		 * though their names differ only by the prefix.
		 */
		public static final int cpt_transparent = 2131623994;
	}
}
