package com.peltero.xwap;

/**
 * Wrapper class for all generated resources
 */

public final class R {
    public static final class array {
        public static final int drawer_menu = 0x7f080000;
    }

    public static final class attr {
        public static final int auxiliary_view_position = 0x7f010015;
        public static final int confirm_logout = 0x7f01000c;
        public static final int fetch_user_info = 0x7f01000d;
        public static final int login_text = 0x7f01000e;
        public static final int logout_text = 0x7f01000f;
        public static final int foreground_color = 0x7f010012;
        public static final int is_cropped = 0x7f010011;
        public static final int preset_size = 0x7f010010;
        public static final int object_id = 0x7f010013;
        public static final int style = 0x7f010014;
        public static final int horizontal_alignment = 0x7f010016;
        public static final int show_pictures = 0x7f010000;
        public static final int extra_fields = 0x7f010001;
        public static final int show_title_bar = 0x7f010002;
        public static final int title_text = 0x7f010003;
        public static final int done_button_text = 0x7f010004;
        public static final int title_bar_background = 0x7f010005;
        public static final int done_button_background = 0x7f010006;
        public static final int multi_select = 0x7f010007;
        public static final int radius_in_meters = 0x7f010008;
        public static final int results_limit = 0x7f010009;
        public static final int search_text = 0x7f01000a;
        public static final int show_search_box = 0x7f01000b;
    }

    public static final class color {
        public static final int com_facebook_blue = 0x7f050002;
        public static final int com_facebook_picker_search_bar_background = 0x7f050000;
        public static final int com_facebook_picker_search_bar_text = 0x7f050001;
        public static final int com_facebook_likeboxcountview_border_color = 0x7f050009;
        public static final int com_facebook_likeboxcountview_text_color = 0x7f05000a;
        public static final int com_facebook_likebutton_text_color = 0x7f050008;
        public static final int com_facebook_likeview_text_color = 0x7f050007;
        public static final int com_facebook_loginview_text_color = 0x7f050006;
        public static final int com_facebook_usersettingsfragment_connected_shadow_color = 0x7f050004;
        public static final int com_facebook_usersettingsfragment_connected_text_color = 0x7f050003;
        public static final int com_facebook_usersettingsfragment_not_connected_text_color = 0x7f050005;
        public static final int grey_font = 0x7f05000c;
        public static final int light_font = 0x7f05000b;
        public static final int text_shadow = 0x7f05000d;
        public static final int text_shadow_white = 0x7f05000e;
        public static final int transparent = 0x7f05000f;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f04001d;
        public static final int activity_vertical_margin = 0x7f04001e;
        public static final int com_facebook_likeboxcountview_border_radius = 0x7f040015;
        public static final int com_facebook_likeboxcountview_border_width = 0x7f040016;
        public static final int com_facebook_likeboxcountview_caret_height = 0x7f040014;
        public static final int com_facebook_likeboxcountview_caret_width = 0x7f040013;
        public static final int com_facebook_likeboxcountview_text_padding = 0x7f040018;
        public static final int com_facebook_likeboxcountview_text_size = 0x7f040017;
        public static final int com_facebook_likebutton_compound_drawable_padding = 0x7f040011;
        public static final int com_facebook_likebutton_padding_bottom = 0x7f040010;
        public static final int com_facebook_likebutton_padding_left = 0x7f04000d;
        public static final int com_facebook_likebutton_padding_right = 0x7f04000e;
        public static final int com_facebook_likebutton_padding_top = 0x7f04000f;
        public static final int com_facebook_likebutton_text_size = 0x7f040012;
        public static final int com_facebook_likeview_edge_padding = 0x7f04000b;
        public static final int com_facebook_likeview_internal_padding = 0x7f04000c;
        public static final int com_facebook_likeview_text_size = 0x7f04000a;
        public static final int com_facebook_loginview_compound_drawable_padding = 0x7f040008;
        public static final int com_facebook_loginview_padding_bottom = 0x7f040007;
        public static final int com_facebook_loginview_padding_left = 0x7f040004;
        public static final int com_facebook_loginview_padding_right = 0x7f040005;
        public static final int com_facebook_loginview_padding_top = 0x7f040006;
        public static final int com_facebook_loginview_text_size = 0x7f040009;
        public static final int com_facebook_picker_divider_width = 0x7f040001;
        public static final int com_facebook_picker_place_image_size = 0x7f040000;
        public static final int com_facebook_profilepictureview_preset_size_large = 0x7f04001b;
        public static final int com_facebook_profilepictureview_preset_size_normal = 0x7f04001a;
        public static final int com_facebook_profilepictureview_preset_size_small = 0x7f040019;
        public static final int com_facebook_tooltip_horizontal_padding = 0x7f04001c;
        public static final int com_facebook_usersettingsfragment_profile_picture_height = 0x7f040003;
        public static final int com_facebook_usersettingsfragment_profile_picture_width = 0x7f040002;
    }

    public static final class drawable {
        public static final int blank_img = 0x7f020006;
        public static final int btn_check = 0x7f020007;
        public static final int btn_green = 0x7f02000a;
        public static final int bg_shadow = 0x7f020005;
        public static final int btn_new = 0x7f02000c;
        public static final int com_facebook_picker_list_focused = 0x7f02002b;
        public static final int com_facebook_picker_default_separator_color = 0x7f020083;
        public static final int card_bg = 0x7f02000e;
        public static final int check = 0x7f02000f;
        public static final int check1 = 0x7f020010;
        public static final int com_facebook_button_blue = 0x7f020013;
        public static final int com_facebook_button_blue_focused = 0x7f020014;
        public static final int com_facebook_button_blue_normal = 0x7f020015;
        public static final int com_facebook_button_blue_pressed = 0x7f020016;
        public static final int com_facebook_button_grey_focused = 0x7f02001a;
        public static final int com_facebook_button_grey_normal = 0x7f02001b;
        public static final int com_facebook_button_grey_pressed = 0x7f02001c;
        public static final int com_facebook_loginbutton_silver = 0x7f020028;
        public static final int com_facebook_logo = 0x7f020029;
        public static final int com_facebook_picker_item_background = 0x7f02002a;
        public static final int com_facebook_picker_list_selector = 0x7f02002e;
        public static final int com_facebook_picker_list_selector_background_transition = 0x7f02002f;
        public static final int com_facebook_picker_top_button = 0x7f020032;
        public static final int com_facebook_place_default_icon = 0x7f020033;
        public static final int ic_drawer = 0x7f02004c;
        public static final int ic_launcher = 0x7f02004d;
        public static final int item_frame = 0x7f020055;
        public static final int com_facebook_profile_picture_blank_portrait = 0x7f020035;
        public static final int com_facebook_profile_picture_blank_square = 0x7f020036;
        public static final int com_facebook_tooltip_black_bottomnub = 0x7f020038;
        public static final int com_facebook_tooltip_black_topnub = 0x7f020039;
        public static final int com_facebook_tooltip_black_xout = 0x7f02003a;
        public static final int com_facebook_tooltip_blue_bottomnub = 0x7f02003c;
        public static final int com_facebook_tooltip_blue_topnub = 0x7f02003d;
        public static final int com_facebook_tooltip_blue_xout = 0x7f02003e;
        public static final int com_facebook_top_background = 0x7f02003f;
        public static final int com_facebook_top_button = 0x7f020040;
        public static final int list_item_selector = 0x7f020058;
        public static final int com_facebook_button_check_off = 0x7f020018;
        public static final int drawer_shadow = 0x7f020047;
        public static final int com_facebook_usersettingsfragment_background_gradient = 0x7f020041;
        public static final int com_facebook_picker_list_longpressed = 0x7f02002c;
        public static final int com_facebook_tooltip_black_background = 0x7f020037;
        public static final int com_facebook_picker_list_pressed = 0x7f02002d;
        public static final int mid_line = 0x7f020065;
        public static final int com_facebook_profile_default_icon = 0x7f020034;
        public static final int com_facebook_close = 0x7f020024;
        public static final int com_facebook_inverse_icon = 0x7f020025;

        public static final int ratingstart = 0x7f020068;
        public static final int star0 = 0x7f020070;
        public static final int star0_5 = 0x7f020071;
        public static final int star1 = 0x7f020072;
        public static final int star1_5 = 0x7f020073;
        public static final int star2 = 0x7f020074;
        public static final int star2_5 = 0x7f020075;
        public static final int star3 = 0x7f020076;
        public static final int star3_5 = 0x7f020077;
        public static final int star4 = 0x7f020078;
        public static final int star4_5 = 0x7f020079;
        public static final int star5 = 0x7f02007a;
        public static final int com_facebook_list_section_header_background = 0x7f020027;
        public static final int com_facebook_button_like_icon = 0x7f020020;
        public static final int com_facebook_button_like_icon_selected = 0x7f020021;
        public static final int dot_white = 0x7f020046;
        public static final int com_facebook_button_check_on = 0x7f020019;
        public static final int com_facebook_button_like_pressed = 0x7f020022;

        public static final int dot_half_white = 0x7f020045;
        public static final int uncheck = 0x7f02007e;
        public static final int user = 0x7f020080;
        public static final int com_facebook_button_like = 0x7f02001d;
        public static final int com_facebook_picker_magnifier = 0x7f020031;
        public static final int com_facebook_button_like_selected = 0x7f020023;
        public static final int add = 0x7f020004;
        public static final int send_icon = 0x7f02006b;
        public static final int menu = 0x7f020063;
        public static final int custom_radio_button = 0x7f020043;
        public static final int loading_icon1 = 0x7f02005b;
        public static final int edit_bg2 = 0x7f02004a;
        public static final int line = 0x7f020057;
        public static final int shadow = 0x7f02006d;
        public static final int icon_nostar = 0x7f020053;
        public static final int icon_fullstar = 0x7f020051;
        public static final int manual1 = 0x7f02005e;
        public static final int manual2 = 0x7f02005f;
        public static final int manual3 = 0x7f020060;
        public static final int manual4 = 0x7f020061;
        public static final int edit_bg = 0x7f020049;
        public static final int circle = 0x7f020011;
        public static final int circle_red = 0x7f020012;
        
        public static final int send_icon2 = 0x7f02006c;
        public static final int shape = 0x7f02006e;
        public static final int tag_exchange = 0x7f02007b;
        public static final int tag_waite = 0x7f02007d;
        public static final int icon_newmsg = 0x7f020052;
        public static final int dock_bg = 0x7f020044;
        public static final int redcircle_icon = 0x7f020069;
        public static final int new_msg = 0x7f020067;
        public static final int stamp_like = 0x7f02006f;
        
        public static final int btn_nearby = 0x7f02000b;
        
        public static final int logo = 0x7f02005d;
        public static final int icon_vs = 0x7f020054;
        public static final int cus_btn = 0x7f020042;
        public static final int icon_circle = 0x7f02004e;
        public static final int icon_circle2 = 0x7f02004f;
        public static final int icon_circle3 = 0x7f020050;
        public static final int btn_gray2 = 0x7f020009;
        public static final int btn_gray = 0x7f020008;
        public static final int login_bg = 0x7f02005c;
        public static final int loading_icon = 0x7f02005a;
        public static final int btn_red = 0x7f02000d;
        public static final int venus = 0x7f020081;
        public static final int saturn = 0x7f02006a;
        public static final int jupiter = 0x7f020056;
        public static final int uranus = 0x7f02007f;
        public static final int mercury = 0x7f020064;
        public static final int mars = 0x7f020062;
        public static final int neptune = 0x7f020066;
        public static final int earth = 0x7f020048;
        public static final int aa = 0x7f020000;
        public static final int ab = 0x7f020003;
        public static final int aaa = 0x7f020001;
        public static final int aaa1 = 0x7f020002;
        public static final int loading = 0x7f020059;
        public static final int com_facebook_button_check = 0x7f020017;
        public static final int com_facebook_button_like_background = 0x7f02001e;
        public static final int com_facebook_button_like_background_selected = 0x7f02001f;
        public static final int com_facebook_list_divider = 0x7f020026;
        public static final int com_facebook_picker_list_selector_disabled = 0x7f020030;
        public static final int com_facebook_tooltip_blue_background = 0x7f02003b;
        public static final int flag = 0x7f02004b;
        public static final int tag_new = 0x7f02007c;
        public static final int xwap_logo = 0x7f020082;
    }

    public static final class id {

        public static final int Layout1 = 0x7f0a0052;
        public static final int LinearLayout1 = 0x7f0a0035;
        public static final int ImageView1 = 0x7f0a007f;
        public static final int ItemName = 0x7f0a002b;
        public static final int TextView1 = 0x7f0a0025;
        public static final int exchangeList = 0x7f0a002c; 
        public static final int box_count = 0x7f0a0003;
        public static final int button = 0x7f0a0004;
        public static final int button_NO = 0x7f0a0036;
        public static final int com_facebook_body_frame = 0x7f0a006b;
        public static final int com_facebook_button_xout = 0x7f0a006d;
        public static final int com_facebook_picker_list_view = 0x7f0a0059;
        public static final int com_facebook_picker_profile_pic_stub = 0x7f0a005f;
        public static final int com_facebook_picker_row_activity_circle = 0x7f0a005c;
        public static final int com_facebook_picker_title_bar_stub = 0x7f0a0066;
        public static final int com_facebook_search_bar_view = 0x7f0a0069;
        public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 0x7f0a006f;
        public static final int com_facebook_tooltip_bubble_view_text_body = 0x7f0a006e;
        public static final int com_facebook_tooltip_bubble_view_top_pointer = 0x7f0a006c;
        public static final int com_facebook_usersettingsfragment_logo_image = 0x7f0a0070;
        public static final int imageView1 = 0x7f0a000c;
        public static final int imageView2 = 0x7f0a000d;
        public static final int imageView3 = 0x7f0a0037;
        public static final int imageView4 = 0x7f0a0051;
        public static final int imageView5 = 0x7f0a0087;
        public static final int itemcontent1 = 0x7f0a0041;
        public static final int LinerLayout1 = 0x7f0a0039;
        public static final int listView1 = 0x7f0a0055;
        
        
        public static final int matchList = 0x7f0a000f;
        public static final int relativeLayout1 = 0x7f0a003a;
        
        public static final int userProfilePicture = 0x7f0a0077;

        public static final int ImageView2 = 0x7f0a007b;
        public static final int Button1 = 0x7f0a0056;
        public static final int RelativeLayout1 = 0x7f0a004a;
        public static final int UserIcon = 0x7f0a0042;
        public static final int imageButton1 = 0x7f0a0027;
        public static final int text_5 = 0x7f0a002d;
        public static final int itemname1 = 0x7f0a001e;

        public static final int text_7 = 0x7f0a002e;

        public static final int text_9 = 0x7f0a002f;

        public static final int text_brandnew = 0x7f0a0030;

        public static final int itemstate1 = 0x7f0a001f;

        public static final int assess1 = 0x7f0a0094;
        public static final int assess2 = 0x7f0a0096;
        public static final int item_txt1 = 0x7f0a0093;
        public static final int itemname2 = 0x7f0a0022;
        public static final int layout1 = 0x7f0a0081;
        public static final int layout2 = 0x7f0a0082;
        public static final int date1 = 0x7f0a0097;
        public static final int imageView6 = 0x7f0a0099;
        public static final int imageView7 = 0x7f0a009f;
        public static final int imageView8 = 0x7f0a00a3;
        public static final int ImageButton1 = 0x7f0a0089;
        public static final int ImageButton2 = 0x7f0a008a;
        public static final int ItemContent1 = 0x7f0a0034;
        public static final int RL1 = 0x7f0a0048;
        public static final int action_refresh = 0x7f0a00c6;
        public static final int bottom = 0x7f0a0006;
        public static final int btn_upload = 0x7f0a0058;
        public static final int button_OK = 0x7f0a0050;
        public static final int button_assess = 0x7f0a008b;
        public static final int button_location = 0x7f0a0053;
        public static final int center = 0x7f0a0009;
        public static final int com_facebook_login_activity_progress_bar = 0x7f0a005b;
        public static final int com_facebook_picker_activity_circle = 0x7f0a005a;
        public static final int com_facebook_picker_checkbox = 0x7f0a005d;
        public static final int com_facebook_picker_checkbox_stub = 0x7f0a0061;
        public static final int com_facebook_picker_divider = 0x7f0a0065;
        public static final int com_facebook_picker_done_button = 0x7f0a0064;
        public static final int com_facebook_picker_image = 0x7f0a005e;
        public static final int com_facebook_picker_list_section_header = 0x7f0a0062;
        public static final int com_facebook_picker_search_text = 0x7f0a006a;
        public static final int com_facebook_picker_title = 0x7f0a0060;
        public static final int com_facebook_picker_title_bar = 0x7f0a0067;
        public static final int com_facebook_picker_top_bar = 0x7f0a0063;
        public static final int com_facebook_usersettingsfragment_login_button = 0x7f0a0072;
        public static final int com_facebook_usersettingsfragment_profile_name = 0x7f0a0071;
        public static final int content_frame = 0x7f0a0074;
        public static final int date = 0x7f0a0011;
        public static final int drawer = 0x7f0a0076;
        public static final int drawer_1 = 0x7f0a0078;
        public static final int drawer_layout = 0x7f0a0073;
        public static final int drawerll = 0x7f0a0075;
        public static final int editText1 = 0x7f0a001b;
        public static final int fail = 0x7f0a0095;
        public static final int fail_times = 0x7f0a0046;
        public static final int imageButton2 = 0x7f0a0028;
        public static final int imageButton3 = 0x7f0a0029;
        public static final int imageButton4 = 0x7f0a002a;
        public static final int imageView10 = 0x7f0a00ab;
        public static final int imageView11 = 0x7f0a00af;
        public static final int imageView12 = 0x7f0a00b3;
        public static final int imageView13 = 0x7f0a00b7;
        public static final int imageView14 = 0x7f0a00bb;
        public static final int imageView15 = 0x7f0a00bf;
        public static final int imageView16 = 0x7f0a00c3;
        public static final int imageView9 = 0x7f0a00a7;
        public static final int inline = 0x7f0a0007;
        public static final int item1 = 0x7f0a008d;
        public static final int item2 = 0x7f0a008f;
        public static final int item3 = 0x7f0a0091;
        public static final int itemName1 = 0x7f0a004c;
        public static final int itemName2 = 0x7f0a004e;
        public static final int itemState1 = 0x7f0a004d;
        public static final int itemState2 = 0x7f0a004f;
        public static final int item_1 = 0x7f0a00c7;
        public static final int item_txt2 = 0x7f0a0031;
        public static final int itemstar1 = 0x7f0a0024;
        public static final int itemstar2 = 0x7f0a0026;
        public static final int itemstate = 0x7f0a0098;
        public static final int itemstate2 = 0x7f0a0023;
        public static final int itemstate3 = 0x7f0a0092;
        public static final int large = 0x7f0a0000;
        public static final int layout10 = 0x7f0a00ae;
        public static final int layout11 = 0x7f0a00b2;
        public static final int layout12 = 0x7f0a00b6;
        public static final int layout13 = 0x7f0a00ba;
        public static final int layout14 = 0x7f0a00be;
        public static final int layout15 = 0x7f0a00c2;
        public static final int layout3 = 0x7f0a0084;
        public static final int layout4 = 0x7f0a0086;
        public static final int layout5 = 0x7f0a009c;
        public static final int layout6 = 0x7f0a009e;
        public static final int layout7 = 0x7f0a00a2;
        public static final int layout8 = 0x7f0a00a6;
        public static final int layout9 = 0x7f0a00aa;
        public static final int layout_1 = 0x7f0a008c;
        public static final int layout_2 = 0x7f0a008e;
        public static final int layout_3 = 0x7f0a0090;
        public static final int layout_item1 = 0x7f0a001d;
        public static final int layout_item2 = 0x7f0a0021;
        public static final int left = 0x7f0a000a;
        public static final int left_drawer = 0x7f0a007c;
        public static final int linearLayout1 = 0x7f0a0016;
        public static final int list = 0x7f0a0014;
        public static final int listTV = 0x7f0a009a;
        public static final int listTV2 = 0x7f0a009b;
        public static final int listView2 = 0x7f0a001a;
        public static final int normal = 0x7f0a0001;
        public static final int onAssessClick = 0x7f0a0038;
        public static final int onLogoutClick = 0x7f0a0054;
        public static final int picker_subtitle = 0x7f0a0068;
        public static final int radio0 = 0x7f0a003d;
        public static final int radio1 = 0x7f0a003e;
        public static final int radio2 = 0x7f0a003f;
        public static final int radio3 = 0x7f0a0040;
        public static final int radioButton1 = 0x7f0a0017;
        public static final int radioButton2 = 0x7f0a0019;
        public static final int radioGroup1 = 0x7f0a003c;
        public static final int ratingBar1 = 0x7f0a0018;
        public static final int right = 0x7f0a000b;
        public static final int scrollView1 = 0x7f0a0015;
        public static final int scrollView1_ref = 0x7f0a0049;
        public static final int small = 0x7f0a0002;
        public static final int spinner1 = 0x7f0a0032;
        public static final int standard = 0x7f0a0005;
        public static final int textView1 = 0x7f0a0080;
        public static final int textView10 = 0x7f0a009d;
        public static final int textView11 = 0x7f0a00a0;
        public static final int textView12 = 0x7f0a00a1;
        public static final int textView13 = 0x7f0a00a4;
        public static final int textView14 = 0x7f0a00a5;
        public static final int textView15 = 0x7f0a00a8;
        public static final int textView16 = 0x7f0a00a9;
        public static final int textView17 = 0x7f0a00ac;
        public static final int textView18 = 0x7f0a00ad;
        public static final int textView19 = 0x7f0a00b0;
        public static final int textView2 = 0x7f0a0013;
        public static final int textView20 = 0x7f0a00b1;
        public static final int textView21 = 0x7f0a00b4;
        public static final int textView22 = 0x7f0a00b5;
        public static final int textView23 = 0x7f0a00b8;
        public static final int textView24 = 0x7f0a00b9;
        public static final int textView25 = 0x7f0a00bc;
        public static final int textView26 = 0x7f0a00bd;
        public static final int textView27 = 0x7f0a00c0;
        public static final int textView28 = 0x7f0a00c1;
        public static final int textView29 = 0x7f0a00c4;
        public static final int textView3 = 0x7f0a0043;
        public static final int textView30 = 0x7f0a00c5;
        public static final int textView4 = 0x7f0a0083;
        public static final int textView5 = 0x7f0a0045;
        public static final int textView6 = 0x7f0a0085;
        public static final int textView7 = 0x7f0a0047;
        public static final int textView8 = 0x7f0a0088;
        public static final int textView9 = 0x7f0a0033;
        public static final int top = 0x7f0a0008;
        public static final int txtItem = 0x7f0a007d;
        public static final int txtItem2 = 0x7f0a007e;
        public static final int upload_btn = 0x7f0a001c;
        public static final int userName = 0x7f0a0057;
        public static final int user_email = 0x7f0a007a;
        public static final int user_name = 0x7f0a0079;
        public static final int user_stars = 0x7f0a0044;
        public static final int userfail = 0x7f0a0012;
        public static final int username = 0x7f0a000e;
        public static final int userstar = 0x7f0a0010;
        public static final int userstate = 0x7f0a004b;
        public static final int view1 = 0x7f0a0020;
        public static final int view_pager = 0x7f0a003b;

    }

    public static final class layout {
        public static final int activity_itemdetail = 0x7f030006;
        public static final int activity_itemselect = 0x7f030007;
        public static final int com_facebook_picker_list_row = 0x7f030015;
        public static final int com_facebook_picker_list_section_header = 0x7f030016;
        public static final int com_facebook_picker_search_box = 0x7f030017;
        public static final int com_facebook_picker_title_bar_stub = 0x7f030019;
        public static final int com_facebook_tooltip_bubble = 0x7f03001d;
        public static final int drawer = 0x7f030024;
        public static final int drawer_list_item2 = 0x7f030025;
        public static final int myxml = 0x7f030031;
        public static final int fragment_home_old = 0x7f03002a;
        public static final int com_facebook_picker_activity_circle_row = 0x7f030012;
        public static final int fragment_home = 0x7f030029;
        public static final int com_facebook_placepickerfragment_list_row = 0x7f03001b;
        public static final int drawerll = 0x7f030026;
        public static final int main = 0x7f03002f;
        public static final int myspinner = 0x7f030030;
        public static final int myxml_qanda = 0x7f030038;
        public static final int com_facebook_usersettingsfragment = 0x7f03001e;
        public static final int activity_upload = 0x7f03000e;
        public static final int com_facebook_placepickerfragment = 0x7f03001a;
        public static final int scorllview3 = 0x7f030039;
        public static final int com_facebook_search_bar_layout = 0x7f03001c;
        public static final int custom_actionbar = 0x7f03001f;
        public static final int custom_actionbar2 = 0x7f030020;
        public static final int custom_actionbar3 = 0x7f030021;
        public static final int fragment_aboutus = 0x7f030027;
        public static final int myxml_assess = 0x7f030032;
        public static final int activity_assessdetail = 0x7f030002;
        public static final int myxml_exchange = 0x7f030034;
        public static final int myxml_exchange2 = 0x7f030035;
        public static final int fragment_exchange = 0x7f030028;
        public static final int fragment_mytreasure = 0x7f03002c;
        public static final int custom_actionbar4 = 0x7f030022;
        public static final int activity_location = 0x7f030008;
        public static final int scrollview2 = 0x7f03003a;
        public static final int activity_matched = 0x7f030009;
        public static final int activity_edititem = 0x7f030003;
        public static final int fragment_profile = 0x7f03002d;
        public static final int activity_usermanual = 0x7f03000f;
        public static final int custom_actionbar5 = 0x7f030023;
        public static final int left_drawer = 0x7f03002e;
        
        public static final int activity_assess = 0x7f030000;
        public static final int activity_assesscontent = 0x7f030001;

        public static final int myxml_assesscontent = 0x7f030033;
        public static final int activity_exchangeconfirm = 0x7f030004;
        public static final int activity_exchangeresult = 0x7f030005;
        public static final int activity_otheruser = 0x7f03000a;
        public static final int activity_otherusertreasure = 0x7f03000b;
        public static final int activity_qanda = 0x7f03000c;
        public static final int activity_retrieving = 0x7f03000d;
        public static final int com_facebook_friendpickerfragment = 0x7f030010;
        public static final int com_facebook_login_activity_layout = 0x7f030011;
        public static final int com_facebook_picker_checkbox = 0x7f030013;
        public static final int com_facebook_picker_image = 0x7f030014;
        public static final int com_facebook_picker_title_bar = 0x7f030018;
        public static final int fragment_item = 0x7f03002b;
        public static final int myxml_exchange_next = 0x7f030036;
        public static final int myxml_mytreasure = 0x7f030037;
        public static final int activity_login = 0x7f03003b;
        
    }

    public static final class menu {
        public static final int main = 0x7f090000;
        public static final int menu_edititem = 0x7f090001;
        public static final int menu_mytreasure = 0x7f090002;
    }

    public static final class string {
        public static final int app_name = 0x7f060027;
        public static final int action_settings = 0x7f060028;

        public static final int action_edit = 0x7f060023;
        public static final int action_info = 0x7f060025;
        public static final int action_refresh = 0x7f060022;

        public static final int action_search = 0x7f060024;
        public static final int aboutus = 0x7f06002c;
        public static final int com_facebook_choose_friends = 0x7f060011;
        public static final int com_facebook_dialogloginactivity_ok_button = 0x7f060000;
        public static final int com_facebook_image_download_unknown_error = 0x7f06001c;
        public static final int com_facebook_internet_permission_error_message = 0x7f060015;
        public static final int com_facebook_internet_permission_error_title = 0x7f060014;
        public static final int com_facebook_like_button_liked = 0x7f060002;
        public static final int com_facebook_like_button_not_liked = 0x7f060001;
        public static final int com_facebook_loading = 0x7f060013;
        public static final int com_facebook_loginview_cancel_action = 0x7f060008;
        public static final int com_facebook_loginview_log_in_button = 0x7f060004;
        public static final int com_facebook_loginview_log_out_action = 0x7f060007;
        public static final int com_facebook_loginview_log_out_button = 0x7f060003;
        public static final int com_facebook_loginview_logged_in_as = 0x7f060005;
        public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f060006;
        public static final int com_facebook_logo_content_description = 0x7f060009;
        public static final int com_facebook_nearby = 0x7f060012;
        public static final int com_facebook_picker_done_button_text = 0x7f060010;
        public static final int com_facebook_placepicker_subtitle_catetory_only_format = 0x7f06000e;
        public static final int com_facebook_placepicker_subtitle_format = 0x7f06000d;
        public static final int com_facebook_placepicker_subtitle_were_here_only_format = 0x7f06000f;
        public static final int com_facebook_requesterror_password_changed = 0x7f060018;
        public static final int com_facebook_requesterror_permissions = 0x7f06001a;
        public static final int com_facebook_requesterror_reconnect = 0x7f060019;
        public static final int com_facebook_requesterror_relogin = 0x7f060017;
        public static final int com_facebook_requesterror_web_login = 0x7f060016;
        public static final int com_facebook_tooltip_default = 0x7f06001b;
        public static final int com_facebook_usersettingsfragment_log_in_button = 0x7f06000a;
        public static final int com_facebook_usersettingsfragment_logged_in = 0x7f06000b;
        public static final int com_facebook_usersettingsfragment_not_logged_in = 0x7f06000c;
        public static final int drawer_close = 0x7f060021;
        public static final int drawer_open = 0x7f060020;
        public static final int email = 0x7f06002b;
        public static final int facebook_app_id = 0x7f06001d;
        public static final int gender = 0x7f06002a;
        public static final int hello_world = 0x7f06001f;
        public static final int login_intro = 0x7f060029;
        public static final int app_id = 0x7f060026;
        public static final int parse_server_url = 0x7f06002d;
        public static final int com_crashlytics_android_build_id = 0x7f06001e;

    }

    public static final class style {

        public static final int AppBaseTheme = 0x7f070003;
        public static final int AppTheme = 0x7f070004;
        public static final int MyActionBar = 0x7f070006;
        public static final int MyTheme = 0x7f070005;
        public static final int MyTheme_ActionBar_TitleTextStyle = 0x7f070007;
        public static final int com_facebook_loginview_default_style = 0x7f070000;
        public static final int com_facebook_loginview_silver_style = 0x7f070001;
        public static final int myRatingBar = 0x7f070008;

        public static final int tooltip_bubble_text = 0x7f070002;

    }

    public static final class styleable {

        public static final int[] com_facebook_login_view = { 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f };
        public static final int[] com_facebook_friend_picker_fragment;
        public static final int[] com_facebook_like_view;
        public static final int[] com_facebook_picker_fragment;
        public static final int[] com_facebook_place_picker_fragment;
        public static final int[] com_facebook_profile_picture_view;
        public static final int com_facebook_friend_picker_fragment_multi_select = 0;
        public static final int com_facebook_like_view_auxiliary_view_position = 3;
        public static final int com_facebook_like_view_foreground_color = 0;
        public static final int com_facebook_like_view_horizontal_alignment = 4;
        public static final int com_facebook_like_view_object_id = 1;
        public static final int com_facebook_like_view_style = 2;
        public static final int com_facebook_login_view_confirm_logout = 0;
        public static final int com_facebook_login_view_fetch_user_info = 1;
        public static final int com_facebook_login_view_login_text = 2;
        public static final int com_facebook_login_view_logout_text = 3;
        public static final int com_facebook_picker_fragment_done_button_background = 6;
        public static final int com_facebook_picker_fragment_done_button_text = 4;
        public static final int com_facebook_picker_fragment_extra_fields = 1;
        public static final int com_facebook_picker_fragment_show_pictures = 0;
        public static final int com_facebook_picker_fragment_show_title_bar = 2;
        public static final int com_facebook_picker_fragment_title_bar_background = 5;
        public static final int com_facebook_picker_fragment_title_text = 3;
        public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
        public static final int com_facebook_place_picker_fragment_results_limit = 1;
        public static final int com_facebook_place_picker_fragment_search_text = 2;
        public static final int com_facebook_place_picker_fragment_show_search_box = 3;
        public static final int com_facebook_profile_picture_view_is_cropped = 1;
        public static final int com_facebook_profile_picture_view_preset_size = 0;

        static {
            com_facebook_friend_picker_fragment = new int[] { 0x7f010007 };
            com_facebook_like_view = new int[] { 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016 };
            com_facebook_picker_fragment = new int[] { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
                    0x7f010005, 0x7f010006 };
            com_facebook_place_picker_fragment = new int[] { 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b };
            com_facebook_profile_picture_view = new int[] { 0x7f010010, 0x7f010011 };
        }
    }
}
