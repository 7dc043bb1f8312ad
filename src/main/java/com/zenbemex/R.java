package com.zenbemex;

public final class R {
    public static final class array {
        public static final int label_effect=0x7f090004;
        public static final int label_effect_name=0x7f090005;
        public static final int lover=0x7f090009;
        public static final int photo_boy=0x7f090000;
        public static final int photo_boy_index=0x7f090006;
        public static final int photo_boy_name=0x7f090001;
        public static final int photo_girl=0x7f090002;
        public static final int photo_girl_index=0x7f090007;
        public static final int photo_girl_names=0x7f090003;
        public static final int qinqi=0x7f09000a;
        public static final int shangwu=0x7f09000b;
        public static final int tongxue=0x7f090008;
        public static final int xingbie=0x7f09000c;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int bg_color=0x7f05000e;
        public static final int color_app_info=0x7f050000;
        public static final int color_background=0x7f050003;
        public static final int color_black=0x7f050005;
        public static final int color_blue=0x7f050001;
        public static final int color_grey=0x7f050002;
        public static final int color_list_item_up=0x7f050004;
        public static final int color_main_background=0x7f05000a;
        public static final int color_name=0x7f050009;
        public static final int color_orange=0x7f05000c;
        public static final int color_phonenumber=0x7f050011;
        public static final int color_red=0x7f050007;
        public static final int color_shallow_black=0x7f05000b;
        public static final int color_sms_title=0x7f05000f;
        public static final int color_white=0x7f050006;
        public static final int enable_false=0x7f050008;
        public static final int sim_color_blue=0x7f050010;
        public static final int transparent=0x7f05000d;
    }
    public static final class dimen {

        public static final int bottom_height=0x7f080007;

        
        public static final int face_grid_col_space_w=0x7f08000e;

        
        public static final int face_grid_col_width=0x7f08000d;

        
        public static final int face_grid_photo_frame_w=0x7f080010;

        
        public static final int face_grid_photo_h=0x7f080012;

        
        public static final int face_grid_photo_w=0x7f080011;

        
        public static final int face_grid_row_height=0x7f08000c;

        
        public static final int face_grid_row_space_h=0x7f08000f;

        public static final int face_title_size=0x7f080000;

        public static final int manager_grid_col_space=0x7f08000b;

        
        public static final int manager_grid_col_width=0x7f08000a;

        
        public static final int manager_grid_row_height=0x7f080009;

        
        public static final int manager_grid_simple_img_h=0x7f080014;

        
        public static final int manager_grid_simple_img_w=0x7f080013;

        
        public static final int much_set_face_item_height=0x7f080008;

        
        public static final int size_app_list_height=0x7f080001;

        /**
         * 主界面联系人名字字号
         */
        public static final int size_contact_name=0x7f080015;

        /**
         * 界面名字字号
         */
        public static final int size_name=0x7f080003;

        /**
         * 界面标题字号
         */
        public static final int size_title=0x7f080002;

        public static final int sms_buttom_height=0x7f080006;

        public static final int sms_tophead_height=0x7f080004;

        public static final int tophead_height=0x7f080005;
    }
    public static final class drawable {
        public static final int about_bg=0x7f020000;
        public static final int about_logo=0x7f020001;
        public static final int about_text=0x7f020002;
        public static final int agree=0x7f020003;
        public static final int agree_down=0x7f020004;
        public static final int agree_s=0x7f020005;
        public static final int arrows=0x7f020006;
        public static final int back=0x7f020007;
        public static final int back_over=0x7f020008;
        public static final int baiyangren_boy=0x7f020009;
        public static final int bg=0x7f02000a;
        public static final int bg_menu=0x7f02000b;
        public static final int bottom_bg=0x7f02000c;
        public static final int bottom_bt_over=0x7f02000d;
        public static final int boy=0x7f02000e;
        public static final int boy_tab=0x7f02000f;
        public static final int buttonbg=0x7f020010;
        public static final int call=0x7f020011;
        public static final int call_over=0x7f020012;
        public static final int call_select=0x7f020013;
        public static final int cancel=0x7f020014;
        public static final int cancel_s=0x7f020015;
        public static final int change=0x7f020016;
        public static final int change_over=0x7f020017;
        public static final int change_s=0x7f020018;
        public static final int confirm=0x7f020019;
        public static final int contact_check2=0x7f02001a;
        public static final int contact_none_check2=0x7f02001b;
        public static final int content=0x7f02001c;
        public static final int content_b=0x7f02001d;
        public static final int content_b_btn_s=0x7f02001e;
        public static final int content_b_over=0x7f02001f;
        public static final int content_btn_s=0x7f020020;
        public static final int content_m=0x7f020021;
        public static final int content_m_btn_s=0x7f020022;
        public static final int content_m_over=0x7f020023;
        public static final int content_over=0x7f020024;
        public static final int content_t=0x7f020025;
        public static final int content_t_btn_s=0x7f020026;
        public static final int content_t_over=0x7f020027;
        public static final int dialog_bg=0x7f020028;
        public static final int down=0x7f020029;
        public static final int downloading=0x7f02002a;
        public static final int duoqu_app_icon=0x7f02002b;
        public static final int face=0x7f02002c;
        public static final int face_big=0x7f02002d;
        public static final int girl=0x7f02002e;
        public static final int girl_tab=0x7f02002f;
        public static final int havetitle=0x7f020030;
        public static final int heart=0x7f020031;
        public static final int ic_launcher=0x7f020032;
        public static final int icon=0x7f020033;
        public static final int image_dive=0x7f020034;
        public static final int imageloading=0x7f020035;
        public static final int img_frame=0x7f020036;
        public static final int img_no_set_default=0x7f020037;
        public static final int label_bg=0x7f020038;
        public static final int list_item_bg=0x7f020039;
        public static final int list_item_photo_frame=0x7f02003a;
        public static final int lover=0x7f02003b;
        public static final int manager_frame=0x7f02003c;
        public static final int menu=0x7f02003d;
        public static final int menu_choose_check=0x7f02003e;
        public static final int menu_choose_no_check=0x7f02003f;
        public static final int menu_divide=0x7f020040;
        public static final int menu_over=0x7f020041;
        public static final int menu_s=0x7f020042;
        public static final int message_select=0x7f020043;
        public static final int mm_chat_listitem=0x7f020044;
        public static final int mm_trans=0x7f020045;
        public static final int mms=0x7f020046;
        public static final int mms_over=0x7f020047;
        public static final int mms_pre=0x7f020048;
        public static final int much_list_frame=0x7f020049;
        public static final int much_set=0x7f02004a;
        public static final int next=0x7f02004b;
        public static final int none=0x7f02004c;
        public static final int notice=0x7f02004d;
        public static final int ok=0x7f02004e;
        public static final int pengyou=0x7f02004f;
        public static final int photokuang=0x7f020050;
        public static final int pick=0x7f020051;
        public static final int pick_over=0x7f020052;
        public static final int pre_img_frame=0x7f020053;
        public static final int public_logo=0x7f020054;
        public static final int qinqi=0x7f020055;
        public static final int reply=0x7f020056;
        public static final int reply_over=0x7f020057;
        public static final int role_lover=0x7f020058;
        public static final int select_face_bg=0x7f020059;
        public static final int select_img_bg=0x7f02005a;
        public static final int select_img_bottom=0x7f02005b;
        public static final int select_img_center=0x7f02005c;
        public static final int select_img_top=0x7f02005d;
        public static final int set_img=0x7f02005e;
        public static final int set_img_no=0x7f02005f;
        public static final int shangwu=0x7f020060;
        public static final int shouren=0x7f020061;
        public static final int sign=0x7f020062;
        public static final int sign_over=0x7f020063;
        public static final int sign_s=0x7f020064;
        public static final int simple_baobao=0x7f020065;
        public static final int simple_jianling=0x7f020066;
        public static final int simple_yingxionglianmeng=0x7f020067;
        public static final int simple_zhuxian=0x7f020068;
        public static final int simple_zuizhonghuanxiang=0x7f020069;
        public static final int sms_update=0x7f02006a;
        public static final int split_line=0x7f02006b;
        public static final int spread_left=0x7f02006c;
        public static final int spread_middle=0x7f02006d;
        public static final int spread_right=0x7f02006e;
        public static final int start_img=0x7f02006f;
        public static final int startmain_bg=0x7f020070;
        public static final int startmain_logo=0x7f020071;
        public static final int style_bg=0x7f020072;
        public static final int theme_main=0x7f020073;
        public static final int tip=0x7f020074;
        public static final int tip_item_bg=0x7f020075;
        public static final int tongxue=0x7f020076;
        public static final int tool_back=0x7f020077;
        public static final int tool_back_over=0x7f020078;
        public static final int tool_back_s=0x7f020079;
        public static final int tool_btn_s=0x7f02007a;
        public static final int tool_split=0x7f02007b;
        public static final int top_bg=0x7f02007c;
        public static final int touming=0x7f02007d;
        public static final int triangle=0x7f02007e;
        public static final int triangle_dive=0x7f02007f;
        public static final int up=0x7f020080;
        public static final int up_info_bg=0x7f020081;
        public static final int using=0x7f020082;
        public static final int usingsign=0x7f020083;
        public static final int white_text_frame=0x7f020084;
        public static final int xy_off=0x7f020085;
        public static final int xy_on=0x7f020086;
        public static final int xy_onoff_bg=0x7f020087;
        public static final int xy_onoff_bg_over=0x7f020088;
        public static final int xy_tiaobiao=0x7f020089;
        public static final int xy_tiaobiao_bg=0x7f02008a;
    }
    public static final class id {
        public static final int app_list=0x7f0b000f;
        public static final int back=0x7f0b005a;
        public static final int back_layout=0x7f0b0073;
        public static final int bottom_layout=0x7f0b0059;
        public static final int bottom_linnear=0x7f0b0034;
        public static final int bottom_tab=0x7f0b002d;
        public static final int boy_button=0x7f0b0029;
        public static final int boy_button_text=0x7f0b002a;
        public static final int boy_gridview=0x7f0b0032;
        public static final int btn_first_market=0x7f0b00a7;
        public static final int buttom_area=0x7f0b003e;
        public static final int buttom_one_dive=0x7f0b001d;
        public static final int button_app=0x7f0b0002;
        public static final int button_linnear=0x7f0b0069;
        public static final int button_more=0x7f0b0003;
        public static final int call=0x7f0b0096;
        public static final int cancel=0x7f0b0014;
        public static final int center_content=0x7f0b0066;
        public static final int center_linnear=0x7f0b0030;
        public static final int center_linner=0x7f0b0031;
        public static final int confirm=0x7f0b0013;
        public static final int contact_img=0x7f0b007c;
        public static final int contact_list=0x7f0b003c;
        public static final int contact_name=0x7f0b0077;
        public static final int contact_nickname=0x7f0b0078;
        public static final int contact_photo=0x7f0b0042;
        public static final int contact_photo_layout=0x7f0b0039;
        public static final int contact_sign_img=0x7f0b007d;
        public static final int contact_sign_photo=0x7f0b0076;
        public static final int containner=0x7f0b0025;
        public static final int content=0x7f0b0090;
        public static final int current_state_linner=0x7f0b005f;
        public static final int current_use_linner=0x7f0b005d;
        public static final int custom_contact_count=0x7f0b008f;
        public static final int desInfo=0x7f0b0007;
        public static final int description=0x7f0b0008;
        public static final int dialog_buttons=0x7f0b0012;
        public static final int dialog_content=0x7f0b0011;
        public static final int dialog_title=0x7f0b0010;
        public static final int displayName=0x7f0b0044;
        public static final int divder=0x7f0b0028;
        public static final int downbutton=0x7f0b0006;
        public static final int edit_custom_contact_text=0x7f0b008e;
        public static final int empty_linnear=0x7f0b0038;
        public static final int faceImage=0x7f0b003a;
        public static final int footer=0x7f0b006e;
        public static final int four=0x7f0b00b5;
        public static final int frame_bg=0x7f0b0051;
        public static final int girl_button=0x7f0b002b;
        public static final int girl_button_text=0x7f0b002c;
        public static final int girl_gridview=0x7f0b0033;
        public static final int gridview_contact_no_photos=0x7f0b0049;
        public static final int gridview_contact_photos=0x7f0b0048;
        public static final int head=0x7f0b000a;
        public static final int head_linnear=0x7f0b0026;
        public static final int header=0x7f0b0064;
        public static final int icon=0x7f0b0004;
        public static final int image=0x7f0b004f;
        public static final int img_bless_menu_batch=0x7f0b0065;
        public static final int img_bless_menu_photo=0x7f0b004c;
        public static final int img_bless_menu_theme=0x7f0b0055;
        public static final int img_change=0x7f0b004b;
        public static final int img_chooose=0x7f0b0043;
        public static final int img_contact_lover=0x7f0b0063;
        public static final int img_contact_photo=0x7f0b0062;
        public static final int img_layout=0x7f0b005b;
        public static final int img_photo_set_or_not=0x7f0b0084;
        public static final int img_xb=0x7f0b007a;
        public static final int img_xb_layout=0x7f0b0079;
        public static final int info=0x7f0b000d;
        public static final int info1=0x7f0b0068;
        public static final int infoContext=0x7f0b000e;
        public static final int info_contact=0x7f0b003d;
        public static final int info_linnear=0x7f0b0067;
        public static final int layout_about=0x7f0b009d;
        public static final int layout_batch=0x7f0b0099;
        public static final int layout_content=0x7f0b0087;
        public static final int layout_edit_custom_contact=0x7f0b008d;
        public static final int layout_menu_back=0x7f0b003f;
        public static final int layout_one_song=0x7f0b0015;
        public static final int layout_set=0x7f0b009b;
        public static final int layout_show_recently_contact=0x7f0b0088;
        public static final int layout_touch_set_photo=0x7f0b004d;
        public static final int layout_useOften_custom_contact=0x7f0b008b;
        public static final int left_button=0x7f0b006a;
        public static final int left_button_text=0x7f0b006b;
        public static final int linearLayout4=0x7f0b00a6;
        public static final int linear_gridview=0x7f0b0047;
        public static final int linear_margin_top=0x7f0b0046;
        public static final int linear_much_set=0x7f0b0081;
        public static final int linear_onclick=0x7f0b0001;
        public static final int linear_set_img=0x7f0b0083;
        public static final int main=0x7f0b0024;
        public static final int name=0x7f0b0005;
        public static final int name_four=0x7f0b0023;
        public static final int name_one=0x7f0b001c;
        public static final int name_three=0x7f0b0021;
        public static final int name_two=0x7f0b001f;
        public static final int next=0x7f0b006f;
        public static final int next_layout=0x7f0b0070;
        public static final int notice_four=0x7f0b00b7;
        public static final int notice_one=0x7f0b00ad;
        public static final int notice_three=0x7f0b00b4;
        public static final int notice_two=0x7f0b00b1;
        public static final int ok=0x7f0b0071;
        public static final int ok_layout=0x7f0b0072;
        public static final int one=0x7f0b0093;
        public static final int one_song_for_you=0x7f0b0016;
        public static final int one_song_radio_button=0x7f0b0017;
        public static final int operations_back=0x7f0b0040;
        public static final int photo_four=0x7f0b00b6;
        public static final int photo_layout=0x7f0b0075;
        public static final int photo_one=0x7f0b00ac;
        public static final int photo_three=0x7f0b00b3;
        public static final int photo_two=0x7f0b00b0;
        public static final int pick=0x7f0b0091;
        public static final int plugin_grid=0x7f0b0058;
        public static final int plugin_name=0x7f0b0061;
        public static final int plugin_state=0x7f0b0060;
        public static final int plugin_using=0x7f0b005e;
        public static final int process_size=0x7f0b007e;
        public static final int progressBar1=0x7f0b007f;
        public static final int relativeLayout1=0x7f0b007b;
        public static final int relative_content=0x7f0b0074;
        public static final int relative_face_first_start_guide=0x7f0b0045;
        public static final int relative_much_set=0x7f0b0080;
        public static final int relative_photo=0x7f0b0041;
        public static final int relative_set_img=0x7f0b0082;
        public static final int relative_theme_main=0x7f0b0086;
        public static final int reply=0x7f0b0098;
        public static final int right_button=0x7f0b006c;
        public static final int right_button_text=0x7f0b006d;
        public static final int root=0x7f0b00ab;
        public static final int root_layout=0x7f0b0054;
        public static final int send_msg=0x7f0b0094;
        public static final int set_title=0x7f0b000c;
        public static final int show_message=0x7f0b0019;
        public static final int show_name=0x7f0b001a;
        public static final int show_recently_contact_sidebutton=0x7f0b0089;
        public static final int show_recently_contact_text=0x7f0b008a;
        public static final int sign_image=0x7f0b0036;
        public static final int sign_linnear=0x7f0b0035;
        public static final int simple_img=0x7f0b005c;
        public static final int small_frame=0x7f0b0050;
        public static final int sms_main_layout=0x7f0b0056;
        public static final int split_line=0x7f0b0009;
        public static final int spread=0x7f0b0092;
        public static final int spread_call_notice=0x7f0b0097;
        public static final int spread_msg_notice=0x7f0b0095;
        public static final int start_face_title=0x7f0b004a;
        public static final int tab_boy_image=0x7f0b002e;
        public static final int tab_button=0x7f0b0027;
        public static final int tab_girl_image=0x7f0b002f;
        public static final int text_batch=0x7f0b009a;
        public static final int text_contact_displayName=0x7f0b0052;
        public static final int text_dialog_two=0x7f0b009e;
        public static final int text_four=0x7f0b0022;
        public static final int text_never_set_photo=0x7f0b004e;
        public static final int text_one=0x7f0b001b;
        public static final int text_photo_set_or_not=0x7f0b0085;
        public static final int text_set=0x7f0b009c;
        public static final int text_three=0x7f0b0020;
        public static final int text_two=0x7f0b001e;
        public static final int text_ver=0x7f0b0000;
        public static final int textloading=0x7f0b00a8;
        public static final int three=0x7f0b00b2;
        public static final int tipImage=0x7f0b003b;
        public static final int tip_gridview=0x7f0b00aa;
        public static final int title_text=0x7f0b00a9;
        public static final int tool_back=0x7f0b000b;
        public static final int tool_split=0x7f0b0037;
        public static final int top_one_dive=0x7f0b00ae;
        public static final int tophead_layout=0x7f0b0057;
        public static final int two=0x7f0b00af;
        public static final int umeng_analytics_app=0x7f0b00b8;
        public static final int umeng_analytics_appIcon=0x7f0b00b9;
        public static final int umeng_analytics_description=0x7f0b00bd;
        public static final int umeng_analytics_notification=0x7f0b00bb;
        public static final int umeng_analytics_progress_bar=0x7f0b00be;
        public static final int umeng_analytics_progress_text=0x7f0b00ba;
        public static final int umeng_analytics_title=0x7f0b00bc;
        public static final int umeng_common_app=0x7f0b00bf;
        public static final int umeng_common_appIcon=0x7f0b00c0;
        public static final int umeng_common_description=0x7f0b00c4;
        public static final int umeng_common_notification=0x7f0b00c2;
        public static final int umeng_common_progress_bar=0x7f0b00c5;
        public static final int umeng_common_progress_text=0x7f0b00c1;
        public static final int umeng_common_title=0x7f0b00c3;
        public static final int under=0x7f0b0018;
        public static final int useOften_custom_contact_text=0x7f0b008c;
        public static final int viewPager=0x7f0b0053;
        public static final int xy_img_off=0x7f0b00a0;
        public static final int xy_img_on=0x7f0b009f;
        public static final int xy_img_onoff_bg=0x7f0b00a1;
        public static final int xy_img_tiaobiao=0x7f0b00a3;
        public static final int xy_img_tiaobiao_bg=0x7f0b00a4;
        public static final int xy_layout_tiaobiao_OFF=0x7f0b00a2;
        public static final int xy_layout_tiaobiao_ON=0x7f0b00a5;
    }
    public static final class integer {
        public static final int app_wall_id=0x7f070000;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int appitem=0x7f030001;
        public static final int apprecommend=0x7f030002;
        public static final int base_dialog=0x7f030003;
        public static final int basedialog_list_single_choice=0x7f030004;
        public static final int buttom=0x7f030005;
        public static final int chose_face_activity=0x7f030006;
        public static final int edit_custom_contact=0x7f030007;
        public static final int edit_custom_contact_item=0x7f030008;
        public static final int face_first_start=0x7f030009;
        public static final int face_first_start_guide=0x7f03000a;
        public static final int face_item=0x7f03000b;
        public static final int face_main_frame=0x7f03000c;
        public static final int faceplugin_manager=0x7f03000d;
        public static final int faceplugin_manager_item=0x7f03000e;
        public static final int gridview_contact_photo_item=0x7f03000f;
        public static final int much_set_face=0x7f030010;
        public static final int much_set_face_item=0x7f030011;
        public static final int process_dialog=0x7f030012;
        public static final int set_face=0x7f030013;
        public static final int setting=0x7f030014;
        public static final int setting_widget=0x7f030015;
        public static final int show_dialog=0x7f030016;
        public static final int sidebutton_content=0x7f030017;
        public static final int startmain=0x7f030018;
        public static final int tip_style=0x7f030019;
        public static final int tip_style_item=0x7f03001a;
        public static final int top=0x7f03001b;
        public static final int umeng_analytics_download_notification=0x7f03001c;
        public static final int umeng_common_download_notification=0x7f03001d;
    }
    public static final class string {
        public static final int app_name=0x7f06000d;
        public static final int has_new_version=0x7f060008;
        public static final int import_db_count=0x7f060007;
        public static final int market_name=0x7f060001;
        public static final int market_name1=0x7f060002;
        public static final int marketurl=0x7f060000;
        public static final int much_look_end=0x7f060003;
        public static final int much_set_error_count=0x7f060004;
        public static final int much_set_success=0x7f060005;
        public static final int no_needset_photo_data=0x7f060006;
        public static final int no_third_photo_data=0x7f06000c;
        public static final int no_version_update_1=0x7f060009;
        public static final int no_version_update_2=0x7f06000a;
        public static final int no_version_update_3=0x7f06000b;
        public static final int UMAppUpdate=0x7f060013;
        public static final int UMBreak_Network=0x7f06000e;
        public static final int UMDialog_InstallAPK=0x7f060016;
        public static final int UMGprsCondition=0x7f060011;
        public static final int UMNewVersion=0x7f060010;
        public static final int UMNotNow=0x7f060014;
        public static final int UMToast_IsUpdating=0x7f060015;
        public static final int UMUpdateNow=0x7f060012;
        public static final int UMUpdateTitle=0x7f06000f;
    }
    public static final class style {
        public static final int AppTheme=0x7f0a0000;
        public static final int dialog=0x7f0a0001;
    }
    public static final class xml {
        public static final int appwidget_provider=0x7f040000;
    }
}
