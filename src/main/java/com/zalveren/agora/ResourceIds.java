/*
 * Holds named int identifiers, sorted into four static nested holder classes whose field names
 * describe strings, layouts, views and drawables. There are no methods and no state beyond the
 * constants. Callers read a value by its qualified name, such as ResourceIds.ViewIds.layout_big,
 * and pass the int on. Most fields are constant variables with an initializer on their own line,
 * and Java copies their values into any class that references them when that class is compiled.
 * The rest are blank finals filled in by a static block, so callers read them from this class at
 * run time, after its nested holder has been initialized.
 */
package com.zalveren.agora;

/**
 * Acts only as a namespace. It declares no fields or methods of its own, and its implicit public
 * constructor yields an object that carries nothing, so all use goes through the static nested
 * classes. Because it is final, it cannot be subclassed to add or shadow ids.
 */
public final class ResourceIds {
    /**
     * Groups the string identifiers. As a static nested class it needs no enclosing instance and
     * is initialized on its own, so reading one of its runtime-assigned fields runs only this
     * class's static block, not those of the other three holders. The values climb from top to
     * bottom: 2131689483 for the first field, 2131689484 for the second and 2131690225 for the
     * last. The blank finals keep that order too.
     */
    public static final class StringIds {
        /**
         * A field written with an initializer like this is a constant variable. A class that reads
         * it stores the literal itself when compiled, so editing the number here changes nothing
         * in that class until it is recompiled too. Reading it also never triggers initialization
         * of this holder. Because such fields are constants, they can serve as case labels in a
         * switch or as annotation element values.
         */
        public static final int abc_action_bar_home_description = 2131689483;
        public static final int abc_action_bar_up_description = 2131689484;
        public static final int abc_action_menu_overflow_description = 2131689485;
        public static final int abc_action_mode_done = 2131689486;
        public static final int abc_activity_chooser_view_see_all = 2131689487;
        public static final int abc_activitychooserview_choose_application = 2131689488;
        public static final int abc_capital_off = 2131689489;
        public static final int abc_capital_on = 2131689490;
        public static final int abc_font_family_body_1_material = 2131689491;
        public static final int abc_font_family_body_2_material = 2131689492;
        public static final int abc_font_family_button_material = 2131689493;
        public static final int abc_font_family_caption_material = 2131689494;
        public static final int abc_font_family_display_1_material = 2131689495;
        public static final int abc_font_family_display_2_material = 2131689496;
        public static final int abc_font_family_display_3_material = 2131689497;
        public static final int abc_font_family_display_4_material = 2131689498;
        public static final int abc_font_family_headline_material = 2131689499;
        public static final int abc_font_family_menu_material = 2131689500;
        public static final int abc_font_family_subhead_material = 2131689501;
        public static final int abc_font_family_title_material = 2131689502;
        public static final int abc_search_hint = 2131689503;
        public static final int abc_searchview_description_clear = 2131689504;
        public static final int abc_searchview_description_query = 2131689505;
        public static final int abc_searchview_description_search = 2131689506;
        public static final int abc_searchview_description_submit = 2131689507;
        public static final int abc_searchview_description_voice = 2131689508;
        public static final int abc_shareactionprovider_share_with = 2131689509;
        public static final int abc_shareactionprovider_share_with_application = 2131689510;
        public static final int abc_toolbar_collapse_description = 2131689511;
        public static final int agora_not_see_user = 2131689522;
        /**
         * Declared with no initializer, this is a blank final that the static block below must
         * assign exactly once. Dropping the assignment or adding a second one is a compile error.
         * Such a field is not a constant expression, so it cannot be a switch case label or an
         * annotation element, and code that reads it loads it from this class.
         */
        public static final int already_close_camera;
        public static final int anchor_tip_1;
        public static final int anchor_tip_pay;
        /**
         * Resumes the constant style after three blank finals. Mixing the two styles in one list
         * is allowed, since only the presence of an initializer decides which kind each field is
         * and how callers receive its value.
         */
        public static final int beauty_face = 2131689568;
        public static final int beauty_face_level = 2131689569;
        public static final int default_face = 2131689708;
        public static final int electric;
        public static final int face_shape = 2131689738;
        public static final int filter = 2131689750;
        public static final int goddess = 2131689782;
        public static final int hot_net = 2131689832;
        public static final int original;
        public static final int other_close_tip;
        public static final int private_app_id;
        public static final int retro;
        public static final int search_menu_title = 2131690031;
        public static final int slowlived;
        public static final int status_bar_notification_info_overflow = 2131690073;
        public static final int tokyo;
        public static final int user_tip_1;
        public static final int user_tip_pay;
        public static final int warm;

        // Assigned at class initialization so they are not inlined as compile-time constants
        static {
            // The assignments hold plain literals and depend on nothing else, so their order
            // inside the block does not matter, and they set off no other class's initialization.
            // The JVM runs the block once, under its class initialization lock, before other code
            // can read these fields. Readers therefore never see the default 0 the fields hold
            // before the block runs. For example, already_close_camera becomes 2131689526, between
            // the 2131689522 declared above it and the 2131689550 below it.
            already_close_camera = 2131689526;
            anchor_tip_1 = 2131689550;
            anchor_tip_pay = 2131689551;
            electric = 2131689735;
            original = 2131689943;
            other_close_tip = 2131689944;
            private_app_id = 2131689988;
            retro = 2131690023;
            slowlived = 2131690064;
            tokyo = 2131690129;
            user_tip_1 = 2131690185;
            user_tip_pay = 2131690186;
            warm = 2131690225;
        }
    }

    /**
     * Groups the layout identifiers with the same split. Most are constants inlined into callers
     * at compile time, and five are blank finals filled in by the block at the end. Values rise
     * down the list, from 2131427328 for the first field to 2131427600 for the last,
     * video_call_fragment.
     */
    public static final class LayoutIds {
        public static final int abc_action_bar_title_item = 2131427328;
        public static final int abc_action_bar_up_container = 2131427329;
        public static final int abc_action_menu_item_layout = 2131427330;
        public static final int abc_action_menu_layout = 2131427331;
        public static final int abc_action_mode_bar = 2131427332;
        public static final int abc_action_mode_close_item_material = 2131427333;
        public static final int abc_activity_chooser_view = 2131427334;
        public static final int abc_activity_chooser_view_list_item = 2131427335;
        public static final int abc_alert_dialog_button_bar_material = 2131427336;
        public static final int abc_alert_dialog_material = 2131427337;
        public static final int abc_alert_dialog_title_material = 2131427338;
        public static final int abc_dialog_title_material = 2131427339;
        public static final int abc_expanded_menu_layout = 2131427340;
        public static final int abc_list_menu_item_checkbox = 2131427341;
        public static final int abc_list_menu_item_icon = 2131427342;
        public static final int abc_list_menu_item_layout = 2131427343;
        public static final int abc_list_menu_item_radio = 2131427344;
        public static final int abc_popup_menu_header_item_layout = 2131427345;
        public static final int abc_popup_menu_item_layout = 2131427346;
        public static final int abc_screen_content_include = 2131427347;
        public static final int abc_screen_simple = 2131427348;
        public static final int abc_screen_simple_overlay_action_mode = 2131427349;
        public static final int abc_screen_toolbar = 2131427350;
        public static final int abc_search_dropdown_item_icons_2line = 2131427351;
        public static final int abc_search_view = 2131427352;
        public static final int abc_select_dialog_material = 2131427353;
        public static final int abc_tooltip = 2131427354;
        /**
         * Has no initializer, like the three fields after it and video_call_fragment, so callers
         * read it at run time. Each of these needs its own assignment in the static block below,
         * or compilation fails.
         */
        public static final int effect_and_filter_item_view;
        public static final int layout_myself_camera_close_tip;
        public static final int layout_not_see_user_tip;
        public static final int layout_other_camera_close_tip;
        public static final int notification_action = 2131427538;
        public static final int notification_action_tombstone = 2131427539;
        public static final int notification_template_custom_big = 2131427546;
        public static final int notification_template_icon_group = 2131427547;
        public static final int notification_template_part_chronometer = 2131427551;
        public static final int notification_template_part_time = 2131427552;
        public static final int select_dialog_item_material = 2131427573;
        public static final int select_dialog_multichoice_material = 2131427574;
        public static final int select_dialog_singlechoice_material = 2131427575;
        public static final int support_simple_spinner_dropdown_item = 2131427588;
        public static final int video_call_fragment;

        static {
            // Every blank final of this class gets exactly one literal here. A new layout id read
            // at run time needs both a blank declaration above and a line in this block. For
            // example, effect_and_filter_item_view becomes 2131427428, between abc_tooltip's
            // 2131427354 above it and layout_myself_camera_close_tip's 2131427503 below it.
            effect_and_filter_item_view = 2131427428;
            layout_myself_camera_close_tip = 2131427503;
            layout_not_see_user_tip = 2131427504;
            layout_other_camera_close_tip = 2131427505;
            video_call_fragment = 2131427600;
        }
    }

    /**
     * Groups the view identifiers. Eight are blank finals assigned at run time, and the rest are
     * inlined constants. Names mix camelCase, such as alertTitle, with snake_case, such as
     * action_bar, and callers must spell each exactly as declared, since that spelling is the
     * field name.
     */
    public static final class ViewIds {
        public static final int action_bar = 2131296282;
        public static final int action_bar_activity_content = 2131296283;
        public static final int action_bar_container = 2131296284;
        public static final int action_bar_root = 2131296285;
        public static final int action_bar_spinner = 2131296286;
        public static final int action_bar_subtitle = 2131296287;
        public static final int action_bar_title = 2131296288;
        public static final int action_container = 2131296289;
        public static final int action_context_bar = 2131296290;
        public static final int action_divider = 2131296291;
        public static final int action_image = 2131296292;
        public static final int action_menu_divider = 2131296293;
        public static final int action_menu_presenter = 2131296294;
        public static final int action_mode_bar = 2131296295;
        public static final int action_mode_bar_stub = 2131296296;
        public static final int action_mode_close_button = 2131296297;
        public static final int action_text = 2131296298;
        public static final int actions = 2131296299;
        public static final int activity_chooser_view_content = 2131296300;
        public static final int add = 2131296301;
        public static final int alertTitle = 2131296304;
        public static final int async = 2131296316;
        public static final int blocking = 2131296332;
        public static final int bottom = 2131296340;
        public static final int buttonPanel = 2131296371;
        public static final int checkbox = 2131296386;
        public static final int chronometer = 2131296394;
        /**
         * A blank final among constants. Its value comes from the static block at the end of this
         * class, so changing that value reaches callers without recompiling them. Changing a
         * constant neighbour such as cl_container needs those callers rebuilt.
         */
        public static final int cl_camera_preview;
        public static final int cl_container = 2131296398;
        public static final int contentPanel = 2131296423;
        public static final int custom = 2131296429;
        public static final int customPanel = 2131296430;
        public static final int decor_content_parent = 2131296433;
        public static final int default_activity_button = 2131296434;
        public static final int edit_query = 2131296451;
        public static final int end = 2131296454;
        public static final int expand_activities_button = 2131296467;
        public static final int expanded_menu = 2131296468;
        public static final int forever = 2131296487;
        public static final int gone = 2131296550;
        public static final int group_camera_close;
        public static final int home = 2131296585;
        public static final int icon = 2131296590;
        public static final int icon_group = 2131296591;
        public static final int image = 2131296595;
        public static final int info = 2131296601;
        public static final int invisible = 2131296603;
        public static final int italic = 2131296604;
        public static final int item_icon;
        public static final int item_text;
        public static final int item_touch_helper_previous_elevation = 2131296608;
        /**
         * Unlike group_camera_close, tv_camera_close and tv_camera_close_tip, this camera-close
         * view id is a constant. Its value is fixed into each caller's compiled form, as is
         * view_camera_close_bg below.
         */
        public static final int iv_camera_close = 2131296625;
        public static final int layout_big;
        public static final int left = 2131296745;
        public static final int line1 = 2131296758;
        public static final int line3 = 2131296760;
        public static final int listMode = 2131296763;
        public static final int list_item = 2131296764;
        public static final int message = 2131296802;
        public static final int multiply = 2131296810;
        public static final int none = 2131296820;
        public static final int normal = 2131296821;
        public static final int notification_background = 2131296822;
        public static final int notification_main_column = 2131296823;
        public static final int notification_main_column_container = 2131296824;
        public static final int packed = 2131296830;
        public static final int parent = 2131296833;
        public static final int parentPanel = 2131296834;
        public static final int percent = 2131296836;
        public static final int progress_circular = 2131296843;
        public static final int progress_horizontal = 2131296844;
        public static final int radio = 2131296860;
        public static final int remote_video_view_container;
        public static final int right = 2131296876;
        public static final int right_icon = 2131296877;
        public static final int right_side = 2131296879;
        public static final int screen = 2131296920;
        public static final int scrollIndicatorDown = 2131296922;
        public static final int scrollIndicatorUp = 2131296923;
        public static final int scrollView = 2131296924;
        public static final int search_badge = 2131296931;
        public static final int search_bar = 2131296932;
        public static final int search_button = 2131296933;
        public static final int search_close_btn = 2131296934;
        public static final int search_edit_frame = 2131296935;
        public static final int search_go_btn = 2131296936;
        public static final int search_mag_icon = 2131296937;
        public static final int search_plate = 2131296938;
        public static final int search_src_text = 2131296939;
        public static final int search_voice_btn = 2131296940;
        public static final int select_dialog_listview = 2131296947;
        public static final int shortcut = 2131296948;
        public static final int spacer = 2131296961;
        public static final int split_action_bar = 2131296962;
        public static final int spread = 2131296963;
        public static final int spread_inside = 2131296964;
        public static final int src_atop = 2131296965;
        public static final int src_in = 2131296966;
        public static final int src_over = 2131296967;
        public static final int start = 2131296969;
        public static final int submenuarrow = 2131296977;
        public static final int submit_area = 2131296978;
        public static final int tabMode = 2131296983;
        public static final int tag_transition_group = 2131296987;
        public static final int text = 2131296988;
        public static final int text2 = 2131296989;
        public static final int textSpacerNoButtons = 2131296990;
        public static final int textSpacerNoTitle = 2131296991;
        public static final int time = 2131297000;
        public static final int title = 2131297003;
        public static final int titleDividerNoCustom = 2131297004;
        public static final int title_template = 2131297007;
        public static final int top = 2131297010;
        public static final int topPanel = 2131297011;
        public static final int tv_camera_close;
        public static final int tv_camera_close_tip;
        public static final int uniform = 2131297233;
        public static final int up = 2131297235;
        public static final int view_camera_close_bg = 2131297257;
        public static final int wrap = 2131297287;
        public static final int wrap_content = 2131297288;

        static {
            // Supplies the eight view ids declared blank above, one literal each. Like the other
            // holders' blocks, it runs once, the first time code reads one of these runtime fields
            // or otherwise initializes ViewIds. For example, layout_big becomes 2131296740,
            // between iv_camera_close's 2131296625 above it and left's 2131296745 below it.
            cl_camera_preview = 2131296397;
            group_camera_close = 2131296557;
            item_icon = 2131296605;
            item_text = 2131296607;
            layout_big = 2131296740;
            remote_video_view_container = 2131296872;
            tv_camera_close = 2131297055;
            tv_camera_close_tip = 2131297056;
        }
    }

    /**
     * Groups the drawable identifiers with the same two declaration styles, seven of them assigned
     * at run time. The names electric, slowlived, tokyo and warm also appear in StringIds with
     * different numbers; electric is 2131689735 there and 2131230954 here. The holder class in the
     * qualified name therefore decides which value a caller gets, and statically importing both
     * holders would make the bare name ambiguous where it is used.
     */
    public static final class DrawableIds {
        public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;
        public static final int abc_action_bar_item_background_material = 2131230727;
        public static final int abc_btn_borderless_material = 2131230728;
        public static final int abc_btn_check_material = 2131230729;
        public static final int abc_btn_check_to_on_mtrl_000 = 2131230730;
        public static final int abc_btn_check_to_on_mtrl_015 = 2131230731;
        public static final int abc_btn_colored_material = 2131230732;
        public static final int abc_btn_default_mtrl_shape = 2131230733;
        public static final int abc_btn_radio_material = 2131230734;
        public static final int abc_btn_radio_to_on_mtrl_000 = 2131230735;
        public static final int abc_btn_radio_to_on_mtrl_015 = 2131230736;
        public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230737;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230738;
        public static final int abc_cab_background_internal_bg = 2131230739;
        public static final int abc_cab_background_top_material = 2131230740;
        public static final int abc_cab_background_top_mtrl_alpha = 2131230741;
        public static final int abc_control_background_material = 2131230742;
        public static final int abc_dialog_material_background = 2131230743;
        public static final int abc_edit_text_material = 2131230744;
        public static final int abc_ic_ab_back_material = 2131230745;
        public static final int abc_ic_arrow_drop_right_black_24dp = 2131230746;
        public static final int abc_ic_clear_material = 2131230747;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230748;
        public static final int abc_ic_go_search_api_material = 2131230749;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230750;
        public static final int abc_ic_menu_cut_mtrl_alpha = 2131230751;
        public static final int abc_ic_menu_overflow_material = 2131230752;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230753;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230754;
        public static final int abc_ic_menu_share_mtrl_alpha = 2131230755;
        public static final int abc_ic_search_api_material = 2131230756;
        public static final int abc_ic_star_black_16dp = 2131230757;
        public static final int abc_ic_star_black_36dp = 2131230758;
        public static final int abc_ic_star_black_48dp = 2131230759;
        public static final int abc_ic_star_half_black_16dp = 2131230760;
        public static final int abc_ic_star_half_black_36dp = 2131230761;
        public static final int abc_ic_star_half_black_48dp = 2131230762;
        public static final int abc_ic_voice_search_api_material = 2131230763;
        public static final int abc_item_background_holo_dark = 2131230764;
        public static final int abc_item_background_holo_light = 2131230765;
        public static final int abc_list_divider_mtrl_alpha = 2131230766;
        public static final int abc_list_focused_holo = 2131230767;
        public static final int abc_list_longpressed_holo = 2131230768;
        public static final int abc_list_pressed_holo_dark = 2131230769;
        public static final int abc_list_pressed_holo_light = 2131230770;
        public static final int abc_list_selector_background_transition_holo_dark = 2131230771;
        public static final int abc_list_selector_background_transition_holo_light = 2131230772;
        public static final int abc_list_selector_disabled_holo_dark = 2131230773;
        public static final int abc_list_selector_disabled_holo_light = 2131230774;
        public static final int abc_list_selector_holo_dark = 2131230775;
        public static final int abc_list_selector_holo_light = 2131230776;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230777;
        public static final int abc_popup_background_mtrl_mult = 2131230778;
        public static final int abc_ratingbar_indicator_material = 2131230779;
        public static final int abc_ratingbar_material = 2131230780;
        public static final int abc_ratingbar_small_material = 2131230781;
        public static final int abc_scrubber_control_off_mtrl_alpha = 2131230782;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230783;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230784;
        public static final int abc_scrubber_primary_mtrl_alpha = 2131230785;
        public static final int abc_scrubber_track_mtrl_alpha = 2131230786;
        public static final int abc_seekbar_thumb_material = 2131230787;
        public static final int abc_seekbar_tick_mark_material = 2131230788;
        public static final int abc_seekbar_track_material = 2131230789;
        public static final int abc_spinner_mtrl_am_alpha = 2131230790;
        public static final int abc_spinner_textfield_background_material = 2131230791;
        public static final int abc_switch_thumb_material = 2131230792;
        public static final int abc_switch_track_mtrl_alpha = 2131230793;
        public static final int abc_tab_indicator_material = 2131230794;
        public static final int abc_tab_indicator_mtrl_alpha = 2131230795;
        public static final int abc_text_cursor_material = 2131230796;
        public static final int abc_text_select_handle_left_mtrl_dark = 2131230797;
        public static final int abc_text_select_handle_left_mtrl_light = 2131230798;
        public static final int abc_text_select_handle_middle_mtrl_dark = 2131230799;
        public static final int abc_text_select_handle_middle_mtrl_light = 2131230800;
        public static final int abc_text_select_handle_right_mtrl_dark = 2131230801;
        public static final int abc_text_select_handle_right_mtrl_light = 2131230802;
        public static final int abc_textfield_activated_mtrl_alpha = 2131230803;
        public static final int abc_textfield_default_mtrl_alpha = 2131230804;
        public static final int abc_textfield_search_activated_mtrl_alpha = 2131230805;
        public static final int abc_textfield_search_default_mtrl_alpha = 2131230806;
        public static final int abc_textfield_search_material = 2131230807;
        public static final int abc_vector_test = 2131230808;
        public static final int bgseg = 2131230852;
        public static final int blur_level_item_selected = 2131230855;
        public static final int blur_level_item_unselected = 2131230856;
        public static final int camera_close = 2131230870;
        public static final int camera_front = 2131230871;
        public static final int camera_normal = 2131230873;
        /**
         * A blank final whose value arrives only when DrawableIds is initialized. A switch over
         * drawable ids cannot use it as a case label, though it can use constant neighbours such
         * as camera_normal.
         */
        public static final int delta;
        public static final int effect_item_circle_selected = 2131230951;
        public static final int effect_item_circle_unselected = 2131230952;
        /**
         * Unlike the two effect_item_circle fields just above, which are inlined into callers,
         * this one is loaded from DrawableIds at run time. After values here are edited, only
         * callers of fields like this one pick up the change without recompiling.
         */
        public static final int effect_item_square_selected;
        public static final int electric;
        public static final int fu_zh_duzui = 2131230961;
        public static final int gradient = 2131230983;
        public static final int hongrun = 2131231006;
        public static final int houzi = 2131231007;
        public static final int ic_delete_all = 2131231026;
        public static final int ic_detect_tip = 2131231027;
        public static final int item0204 = 2131231108;
        public static final int matianyu = 2131231139;
        public static final int mood = 2131231141;
        public static final int nature;
        public static final int notification_action_background = 2131231149;
        public static final int notification_bg = 2131231150;
        public static final int notification_bg_low = 2131231151;
        public static final int notification_bg_low_normal = 2131231152;
        public static final int notification_bg_low_pressed = 2131231153;
        public static final int notification_bg_normal = 2131231154;
        public static final int notification_bg_normal_pressed = 2131231155;
        public static final int notification_icon_background = 2131231156;
        public static final int notification_template_icon_bg = 2131231157;
        public static final int notification_template_icon_low_bg = 2131231158;
        public static final int notification_tile_bg = 2131231159;
        public static final int notify_panel_notification_icon_bg = 2131231160;
        public static final int origin = 2131231173;
        public static final int qingxin = 2131231206;
        public static final int shaonv = 2131231247;
        public static final int slowlived;
        public static final int tokyo;
        public static final int tooltip_frame_dark = 2131231460;
        public static final int tooltip_frame_light = 2131231461;
        public static final int warm;
        public static final int yazui = 2131231519;
        public static final int yuguan = 2131231520;
        public static final int zero_blur_level_item_selected = 2131231533;
        public static final int zero_blur_level_item_unselected = 2131231534;
        public static final int ziran = 2131231535;

        static {
            // Assigns the seven drawable blank finals, and each name must match a blank
            // declaration above exactly. The electric, slowlived, tokyo and warm fields assigned
            // here are distinct from the same-named ones set in the StringIds block. For example,
            // delta becomes 2131230938, larger than camera_normal's 2131230873 before it and
            // smaller than effect_item_circle_selected's 2131230951 after it.
            delta = 2131230938;
            effect_item_square_selected = 2131230953;
            electric = 2131230954;
            nature = 2131231143;
            slowlived = 2131231291;
            tokyo = 2131231459;
            // The last assignment: warm becomes 2131231505, between tooltip_frame_light's
            // 2131231461 and yazui's 2131231519. It follows the same rising order as the rest of
            // the list.
            warm = 2131231505;
        }
    }
}
