package com.lanbelia.mimi;

/**
 * Resource ID constants for animations, arrays, attributes, colours,
 * dimensions and drawables.
 */
public final class R {
    public static final class anim {
        public static final int slide_in_from_bottom = 0x7f040000;
        public static final int slide_in_from_top = 0x7f040001;
        public static final int slide_out_to_bottom = 0x7f040002;
        public static final int slide_out_to_top = 0x7f040003;
    }
    public static final class array {
        public static final int dialog_list1 = 0x7f090000;
        public static final int dialog_list1_1 = 0x7f090001;
        public static final int dialog_list2 = 0x7f090002;
        public static final int dialog_list6 = 0x7f090003;
        public static final int dialog_list3 = 0x7f090004;
        public static final int dialog_list4 = 0x7f090005;
        public static final int pop_list = 0x7f090006;
        public static final int dialog_list5 = 0x7f090007;
        public static final int dialog_sex = 0x7f090008;
        public static final int miyouquan_dialog_list = 0x7f090009;
        public static final int miyouquan_dialog_deletemsg = 0x7f09000a;
        public static final int miyouquan_fabutuwen = 0x7f09000b;
    }
    public static final class attr {
        public static final int ptrAdapterViewBackground = 0x7f010010;
        public static final int ptrDrawableBottom = 0x7f010012;

        public static final int ptrAnimationStyle = 0x7f01000c;
        public static final int ptrDrawable = 0x7f010006;
        public static final int ptrDrawableEnd = 0x7f010008;
        public static final int ptrDrawableStart = 0x7f010007;
        public static final int ptrDrawableTop = 0x7f010011;
        public static final int ptrHeaderBackground = 0x7f010001;
        public static final int ptrHeaderSubTextColor = 0x7f010003;
        public static final int ptrHeaderTextAppearance = 0x7f01000a;
        public static final int ptrHeaderTextColor = 0x7f010002;
        public static final int ptrListViewExtrasEnabled = 0x7f01000e;
        public static final int ptrMode = 0x7f010004;
        public static final int ptrOverScroll = 0x7f010009;
        public static final int ptrRefreshableViewBackground = 0x7f010000;
        public static final int ptrRotateDrawableWhilePulling = 0x7f01000f;
        public static final int ptrScrollingWhileRefreshingEnabled = 0x7f01000d;
        public static final int ptrShowIndicator = 0x7f010005;
        public static final int ptrSubHeaderTextAppearance = 0x7f01000b;
        public static final int roundColor = 0x7f010024;
        public static final int roundProgressColor = 0x7f010025;
        public static final int roundWidth = 0x7f010026;
        public static final int textColor = 0x7f010027;
        public static final int textSize = 0x7f010028;
        public static final int max = 0x7f010029;
        public static final int textIsDisplayable = 0x7f01002a;
        public static final int style = 0x7f01002b;
        public static final int maskType = 0x7f01002c;
        public static final int moreText = 0x7f01002d;
        public static final int left_src = 0x7f010016;
        public static final int right_src = 0x7f010017;
        public static final int right_text = 0x7f010018;
        public static final int right_text_background = 0x7f010019;
        public static final int is_popwindow = 0x7f01001a;
        public static final int line1 = 0x7f01001b;
        public static final int line2 = 0x7f01001c;
    
        public static final int title_name = 0x7f010013;
        public static final int show_leftbtn = 0x7f010015;
        public static final int show_rightbtn=0x7f010014;

        
        public static final int layout_newLine = 0x7f010021;
        public static final int orientation = 0x7f01001f;
        public static final int horizontalSpacing = 0x7f01001d;
        public static final int verticalSpacing = 0x7f01001e;
        public static final int layout_horizontalSpacing = 0x7f010022;
        public static final int layout_verticalSpacing = 0x7f010023;
    
    
        public static final int debugDraw = 0x7f010020;
    }
    public static final class color {
        public static final int red_head = 0x7f0a0051;
        public static final int color_black_content = 0x7f0a0054;
        public static final int color_gray_tip = 0x7f0a0056;
        public static final int color_red_price = 0x7f0a0055;
        public static final int transparent = 0x7f0a0053;
        public static final int white = 0x7f0a001f;
        public static final int green = 0x7f0a0052;
        public static final int color_gray_content = 0x7f0a0059;
        public static final int line_dialog_killtip = 0x7f0a005c;
        public static final int color_recommend_female = 0x7f0a005d;
        public static final int color_recommend_male = 0x7f0a005e;
        public static final int iv_darkyellow = 0x7f0a004a;
        public static final int iv_pinkred = 0x7f0a004b;
        public static final int iv_skyblue = 0x7f0a004c;
        public static final int text_red = 0x7f0a0047;
        public static final int text_darkyellow = 0x7f0a0049;
        public static final int textblue = 0x7f0a0048;
        public static final int text_grey_light = 0x7f0a004e;
        public static final int auction_dialog_textcolor = 0x7f0a0026;
        public static final int bg_blue_bar = 0x7f0a0058;
        public static final int bg_blue_light = 0x7f0a0021;
        public static final int bg_bottom_record = 0x7f0a003e;
        public static final int bg_g_white = 0x7f0a003a;
        public static final int bg_green = 0x7f0a0040;
        public static final int bg_green_bar = 0x7f0a0057;
        public static final int bg_prompt = 0x7f0a0039;
        public static final int blue_circle = 0x7f0a0036;
        public static final int blue_darker = 0x7f0a0043;
        public static final int color_forget_pwd = 0x7f0a0045;
        public static final int color_login_text = 0x7f0a0044;
        public static final int color_login_up_line = 0x7f0a0046;
        public static final int go_to_recharge = 0x7f0a005b;
        public static final int gray_circle = 0x7f0a0037;
        public static final int gray_text = 0x7f0a0038;
        public static final int line1 = 0x7f0a0034;
        public static final int line_divider = 0x7f0a0033;
        public static final int orange_darker = 0x7f0a0042;
        public static final int pink_darker = 0x7f0a0041;
        public static final int red_circle = 0x7f0a0035;
        public static final int text_dialog_killtip = 0x7f0a005a;
        public static final int text_gray1 = 0x7f0a003b;
        public static final int text_gray_light = 0x7f0a003c;
        public static final int text_orange = 0x7f0a0029;
        public static final int text_orange1 = 0x7f0a002e;
        public static final int text_pink = 0x7f0a004d;
        public static final int text_pink_pz = 0x7f0a003f;
        public static final int textwhite = 0x7f0a003d;
        public static final int transparentwhite = 0x7f0a004f;
        public static final int ui_background = 0x7f0a0050;
        
        public static final int aw_activity_title_back_color = 0x7f0a0000;
        public static final int aw_main_activity_back_color = 0x7f0a0001;
        public static final int aw_buttom_toolbar_back_color = 0x7f0a0002;
        public static final int aw_current_item_fore_color = 0x7f0a0003;
        public static final int aw_item_fore_color = 0x7f0a0004;
        public static final int aw_fragment_guangchang_hot_topic_back_color = 0x7f0a0005;
        public static final int aw_milibang_current = 0x7f0a0006;
        public static final int aw_milibang_undercurrent = 0x7f0a0007;
        public static final int aw_xuyuanwu_current = 0x7f0a0008;
        public static final int aw_xuyuanwu_undercurrent = 0x7f0a0009;
        public static final int aw_topic_current = 0x7f0a000a;
        public static final int aw_topic_undercurrent = 0x7f0a000b;
        public static final int aw_channel_current = 0x7f0a000c;
        public static final int aw_channel_undercurrent = 0x7f0a000d;
        public static final int aw_2column_list_ownername = 0x7f0a000e;
        public static final int aw_2column_list_description = 0x7f0a000f;
        public static final int aw_leave_comments_back_color = 0x7f0a0010;
        public static final int aw_video_description_fore_color = 0x7f0a0011;
        public static final int aw_video_at_fore_color = 0x7f0a0012;
        public static final int aw_pink_light = 0x7f0a0013;
        public static final int aw_pink_deep = 0x7f0a0014;
        public static final int aw_blue_light = 0x7f0a0015;
        public static final int aw_gray_light = 0x7f0a0016;
        public static final int aw_gray_deep = 0x7f0a0017;
        public static final int aw_black_light = 0x7f0a0018;
        public static final int aw_yellow_deep = 0x7f0a0019;
        public static final int aw_yellow_light = 0x7f0a001a;
        public static final int aw_yellow_weak = 0x7f0a001b;
        public static final int aw_orange_light = 0x7f0a001e;
        public static final int aw_purple_deep = 0x7f0a001c;
        public static final int aw_green_deep = 0x7f0a001d;
        
        public static final int bg_blue_darker = 0x7f0a0022;
        
        public static final int bg_pink_light = 0x7f0a0023;
        public static final int bg_pink_darker = 0x7f0a0024;
        public static final int black = 0x7f0a0020;
    
        public static final int line_pink_lighter = 0x7f0a0025;
        
        public static final int line_gray_personalzone = 0x7f0a002f;
        
        public static final int text_gray11 = 0x7f0a002d;
        public static final int text_gray3 = 0x7f0a002c;
        public static final int text_gray2 = 0x7f0a002b;
        
        public static final int text_gray = 0x7f0a0027;
        public static final int text_zs = 0x7f0a002a;
        public static final int text_attention = 0x7f0a0028;
    
        public static final int bg_gray = 0x7f0a0030;
        public static final int bg_gray1 = 0x7f0a0031;
        public static final int bg_gray2 = 0x7f0a0032;
    }
    public static final class dimen {
        public static final int fabuxinyuan_tian = 0x7f07005e;
        public static final int fabuxinyuan_ren = 0x7f07005f;
        public static final int huanyuan_toplayout = 0x7f07003e;
        public static final int huanyuan_top = 0x7f07003d;
        public static final int huanyuan_left = 0x7f07003c;
        public static final int huanyuan_gao = 0x7f07003b;
        public static final int huanyuan_kuan = 0x7f07003a;
        public static final int mine_btn_fj = 0x7f070039;
    
        public static final int desire_withme_btn = 0x7f070028;
        public static final int mine_friends_redpoint_marginright = 0x7f07002a;
        public static final int desire_other_btn = 0x7f070027;
        
        public static final int zadan_marginbottom = 0x7f070036;
        public static final int mask_content_top = 0x7f070038;
        public static final int mask_content_left = 0x7f070037;
    
        public static final int zhuanpan_item_w = 0x7f070031;
        public static final int zhuanpan_item_h = 0x7f070032;      
        public static final int zhuanpan_item_marginleft = 0x7f070033;
        public static final int zhuanpan_item_margintop = 0x7f070034;
        public static final int zhuanpan_item_marginbetween = 0x7f070035;
    
    
        public static final int zhuanpan_zhuanpan_marginbottom = 0x7f070030;
        public static final int zhuanpan_zhuanpan_size = 0x7f07002f;      
        public static final int zhuanpan_title_size = 0x7f07002e;
        public static final int no_login_btn_padding = 0x7f07002d;
        public static final int no_login_bg = 0x7f07002c;
        public static final int collection_content_width = 0x7f07002b;
        public static final int desire_des_textsize = 0x7f070029;
        
        public static final int desire_topimage_h = 0x7f070023;
        public static final int desire_topimage_w = 0x7f070022;
        public static final int desire_topimage_padding_top = 0x7f070024;
        public static final int desire_topimage_padding_left = 0x7f070025;
        public static final int desire_topimage_padding_right = 0x7f070026;
        
        
        public static final int desire_xin_padding_left = 0x7f070020;
        public static final int desire_xin_padding_right = 0x7f070021;
        public static final int desire_xin_padding_top = 0x7f07001f;
        public static final int desire_xin_small_h = 0x7f07001e;
        public static final int desire_xin_big_w = 0x7f07001b;
        public static final int desire_xin_big_h = 0x7F07001C;
        public static final int desire_xin_small_w = 0x7F07001D;
        public static final int hot_canjia_width = 0x7F070016;
        public static final int hot_canjia_hight = 0x7F070017;
        public static final int celebrity_list_image_right =  0x7f070014;
        public static final int celebrity_list_text_right =  0x7f070013;
    
        public static final int thumnail_default_width = 0x7f070011;
        public static final int thumnail_default_height = 0x7f070012;
    
        public static final int talk_key_edit_hight = 0x7f070018;
        public static final int talk_key_button_hight = 0x7F070019;
        public static final int talk_camera_button_hight = 0x7F07001A;
        public static final int title_text = 0x7f070010;
        
        public static final int campaign_top = 0x7f070015;
    
        public static final int icome_gv_horspace = 0x7F070002;
    
        public static final int indicator_right_padding = 0x7F070003;
        public static final int indicator_corner_radius = 0x7F070004;
        public static final int indicator_internal_padding = 0x7F070005;
    
        public static final int header_footer_left_right_padding = 0x7F070006;
        public static final int header_footer_top_bottom_padding = 0x7F070007;
    
        public static final int activity_horizontal_margin = 0x7f070000;
        public static final int activity_vertical_margin = 0x7f070001;
        public static final int aw_mehome_other_button_leftright_margin = 0x7f070008;
    
        public static final int aw_mehome_other_button_height = 0x7f070009;
        public static final int aw_font_size_xxl = 0x7f07000a;
        public static final int aw_font_size_xl = 0x7f07000b;
        public static final int aw_font_size_l = 0x7f07000c;
        public static final int aw_font_size_m = 0x7f07000d;
        public static final int aw_font_size_s = 0x7f07000e;
        public static final int aw_font_size_xs = 0x7f07000f;
    
        public static final int btn_seckill_width = 0x7f070060;
        public static final int btn_seckill_height = 0x7f070061;
        public static final int btn_seckill_text = 0x7f070062;
        public static final int text_seckill_price = 0x7f070063;
        public static final int text_seckill_discount = 0x7f070064;
        public static final int text_seckill_time = 0x7f070065;
        
        public static final int btn_huodong_detail_width = 0x7f070066;
        public static final int btn_huodong_detail_height = 0x7f070067;
        public static final int btn_huodong_detail_textsize = 0x7f070068;
        
        public static final int xinyuanshouyebottom = 0x7f07005d;
        
        public static final int imageView_top_width = 0x7f070044;
        public static final int imageView_top_height = 0x7f070045;
        public static final int imageView_top_marginleft = 0x7f070046;
        public static final int textview_top_marginleft = 0x7f070047;
        public static final int linearlayout_top_margintop = 0x7f070043;
        public static final int relativelayout_top_width = 0x7f07003f;
        public static final int relativelayout_top_height = 0x7f070040;
        public static final int relativelayout_top_margintop = 0x7f070041;
        public static final int relativelayout_top_marginleft = 0x7f070042;
    
        public static final int imageView_middle_width = 0x7f07004a;
        public static final int imageView_middle_height = 0x7f07004b;
        public static final int tree_margintop = 0x7f070048;
    
        public static final int relativeLayout_middle_margintop = 0x7f070049;
        
        public static final int maskImage_middle1_marginwidth = 0x7f07004e;
        public static final int maskImage_middle1_marginheight = 0x7f07004f;
        public static final int textview_middle1_marginleft = 0x7f070050;
    
        public static final int linearlayout_middle1_marginLeft = 0x7f07004d;
        public static final int relativelayout_middle1_margintop = 0x7f07004c;
    
        public static final int linearlayout_middle2_marginleft = 0x7f070052;
        public static final int relativelayout_middle2_marginTop = 0x7f070051;
        public static final int textview_middle2_width = 0x7f070053;
    
        public static final int linearlayout_middle3_marginLeft = 0x7f070055;
        public static final int relativelayout_middle3_margintop = 0x7f070054;
    
        public static final int linearlayout_middle4_maginleft = 0x7f070058;
        public static final int relativelayout_middle4_margintop = 0x7f070057;
        public static final int textview_middle3_marginleft = 0x7f070056;
        public static final int textview_middle4_width = 0x7f070059;
    
        public static final int linearlayout_middle5_marginLeft = 0x7f07005b;
        public static final int relativelayout_middle5_margintop = 0x7f07005a;
        public static final int textview_middle5_marginleft = 0x7f07005c;
    }
    public static final class drawable {
        public static final int add_friends = 0x7f020000;
        public static final int add_my = 0x7f020001;
        public static final int af = 0x7f020002;
        public static final int af_pressed = 0x7f020003;
        public static final int auction_imagevideo = 0x7f020004;
        public static final int auction_recharge_bg = 0x7f020005;
        public static final int auction_recharge_bg2 = 0x7f020006;
        public static final int bg_attention_normal = 0x7f02005a;
        
        public static final int aw_about = 0x7f020007;
        public static final int aw_activity_search_icon = 0x7f020008;
        public static final int aw_activity_search_main_input_panel_background = 0x7f020009;
        public static final int aw_activity_titlebar_return_with_text = 0x7f02000a;
        public static final int aw_activity_titlebar_return_with_text_normal = 0x7f02000b;
        public static final int aw_activity_titlebar_return_with_text_pressed = 0x7f02000c;
        public static final int aw_bottom_toolbar_back_image = 0x7f02000d;      
        public static final int aw_bottom_toolbar_fabu = 0x7f02000e;
        public static final int aw_bottom_toolbar_faxian = 0x7f02000f;
        public static final int aw_bottom_toolbar_faxian_undercurrent = 0x7f020010;
        public static final int aw_bottom_toolbar_wo = 0x7f020011;
        public static final int aw_bottom_toolbar_wo_current = 0x7f020012;
        public static final int aw_bottom_toolbar_xiaoxi = 0x7f020013;
        public static final int aw_bottom_toolbar_zadan = 0x7f020014;
        public static final int aw_button_blue_frame = 0x7f020015;
        public static final int aw_completeness_award = 0x7f020016;
        public static final int aw_crown_purple = 0x7f020017;
        public static final int aw_crown_white = 0x7f020018;
        public static final int aw_default_user_bg = 0x7f020019;
        public static final int aw_delete = 0x7f02001a;
        public static final int aw_faxian_tab_indicator = 0x7f02001b;
        public static final int aw_faxian_tab_indicator_search = 0x7f02001c;
        public static final int aw_fragment_guangchang_huodongjingxuan = 0x7f02001d;
        public static final int aw_fragment_guangchang_meilibang = 0x7f02001e;
        public static final int aw_fragment_guangchang_tuijian1 = 0x7f02001f;
        public static final int aw_fragment_guangchang_tuijian2 = 0x7f020020;
    
        public static final int aw_fragment_guangchang_tuijian3 = 0x7f020021;
        public static final int aw_fragment_guangchang_tuijian3_background = 0x7f020022;
        public static final int aw_fragment_guangchang_xuyuanwu = 0x7f020023;
        public static final int aw_fragment_remen_tuijian_close = 0x7f020025;
        public static final int aw_fragment_remen_tuijian = 0x7f020024;
        public static final int aw_gift_bottom = 0x7f020026;
        public static final int aw_gift_top = 0x7f020027;
        public static final int aw_give_gift_background = 0x7f020028;
        public static final int aw_indicate_box_purple = 0x7f020029;
        public static final int aw_indicate_box_white = 0x7f02002a;
        public static final int aw_location = 0x7f02002b;
        public static final int aw_mehome_concernnum_background = 0x7f02002c;
        public static final int aw_mehome_fansnum_background = 0x7f02002d;
        public static final int aw_mehome_other_button_selector = 0x7f02002e;
        public static final int aw_message_liwu = 0x7f02002f;
        public static final int aw_message_miaosha = 0x7f020030;
        public static final int aw_message_miyou = 0x7f020031;
        public static final int aw_message_xinyuang = 0x7f020032;
        public static final int aw_message_xitong = 0x7f020033;
        public static final int aw_movie_details_attended = 0x7f020034;
        public static final int aw_movie_details_createtime = 0x7f020035;
        public static final int aw_movie_details_playcount = 0x7f020036;
        public static final int aw_movie_details_unattend = 0x7f020037;
        public static final int aw_myinfo_completeness_background = 0x7f020038;
        public static final int aw_myinfo_completeness_clip = 0x7f020039;
        public static final int aw_myinfo_completeness_value = 0x7f02003a;
        public static final int aw_radio_button_checked = 0x7f02003b;
        public static final int aw_radio_button_selector = 0x7f02003c;
        public static final int aw_radio_button_uncheck = 0x7f02003d;
        public static final int aw_rectangle_blue_light_radius = 0x7f02003e;
        public static final int aw_rectangle_frame_blue_light_radius = 0x7f02003f;
        public static final int aw_rectangle_frame_gray_light_radius = 0x7f020040;
        public static final int aw_rectangle_gray_light_radius = 0x7f020041;
        public static final int aw_rectangle_green_deep_radius = 0x7f020042;
        public static final int aw_rectangle_orange_light_radius = 0x7f020043;
        public static final int aw_rectangle_pink_deep_radius = 0x7f020044;
        public static final int aw_rectangle_white_radius = 0x7f020045;
        public static final int aw_right_arrow = 0x7f020046;
        public static final int aw_right_top_flag_hot = 0x7f020047;
        public static final int aw_right_top_flag_new = 0x7f020048;
        public static final int aw_send_gift_button_send_background = 0x7f020049;
        public static final int aw_send_message_background = 0x7f02004a;
        public static final int aw_tab_background = 0x7f02004b;
        public static final int aw_tab_left_background = 0x7f02004c;
        public static final int aw_tab_left_uncheck_background = 0x7f02004d;
        public static final int aw_tab_middle_background = 0x7f02004e;
        public static final int aw_tab_middle_uncheck_background = 0x7f02004f;
        public static final int aw_tab_right_background = 0x7f020050;
        public static final int aw_tab_right_uncheck_background = 0x7f020051;
    
        public static final int aw_user_level_name_bg = 0x7f020052;
        public static final int aw_user_more = 0x7f020053;
        public static final int aw_user_type_da_ren = 0x7f020054;
        public static final int aw_user_type_hou_ruan_hui = 0x7f020055;
        public static final int aw_user_type_ji_gou = 0x7f020056;
        public static final int aw_user_type_ming_xing = 0x7f020057;
        public static final int aw_video_block_background = 0x7f020058;
        public static final int backdelete_selector = 0x7f020059;
    
        public static final int bg_attention_normal_fen = 0x7f02005b;
        public static final int bg_attention_select = 0x7f02005c;
        public static final int bg_intro = 0x7f020069;
        public static final int bg_item_bottombar = 0x7f02006a;
        public static final int bg_item_down = 0x7f02006c;
        public static final int bg_item_mid = 0x7f02006e;
        public static final int bg_item_up = 0x7f020070;
        public static final int bg_item_vmovie = 0x7f020071;
        public static final int bg_join = 0x7f020072;
        public static final int bg_join2 = 0x7f020073;
        public static final int bg_join3 = 0x7f020074;
        public static final int bg_join_no = 0x7f020075;
        public static final int bg_logout = 0x7f020076;
        public static final int bg_redbutton = 0x7f020077;
        public static final int bg_search = 0x7f020078;
        public static final int bg_searchresult_selector = 0x7f02007a;
        public static final int bg_tab = 0x7f02007b;
        public static final int bg_tab_press = 0x7f02007d;
        public static final int bg_tag = 0x7f020081;
        public static final int bg_tag_blue = 0x7f020082;
        public static final int bg_tag_red = 0x7f020083;
        public static final int bg_text = 0x7f020084;
        public static final int bg_text_order = 0x7f020085;
        public static final int bg_yqhy = 0x7f020087;
        public static final int bg_item_dialog = 0x7f02006b;
        public static final int bg_item_pop = 0x7f02006f;
        public static final int bg_item_down1 = 0x7f02006d;
        public static final int bg_dialog_kill_title = 0x7f020060;
        public static final int bg_btn_kill_red = 0x7f02005e;
        public static final int bg_dialog_signin = 0x7f020062;
        public static final int bg_frame = 0x7f020063;
        public static final int bg_dialog_recommend = 0x7f020061;
        public static final int bg_bottom_record = 0x7f02005d;
        public static final int bg_frame_white = 0x7f020066;
        public static final int bg_btn_zi = 0x7f02005f;
        public static final int bg_frame_dialog_kill = 0x7f020064;
        public static final int bg_frame_dialog_kill_big = 0x7f020065;
        public static final int bg_tab_normal = 0x7f02007c;
        public static final int bg_title_tag = 0x7f020086;
        public static final int bg_searchresult = 0x7f020079;
        public static final int bg_tab_vmovie = 0x7f02007e;
        public static final int bg_tab_vmovie_normal = 0x7f02007f;
        public static final int bg_tab_vmovie_press = 0x7f020080;
        public static final int bg_header_female = 0x7f020067;
        public static final int bg_header_male = 0x7f020068;
    }
}
