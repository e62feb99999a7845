package com.printer.wifidemo;

public final class R {

    private R() {
    }

    public static final class array {

        public static final int barEnlargeArray = 0x7f030000;

        public static final int barNoteArray = 0x7f030001;

        public static final int barcode1 = 0x7f030002;

        public static final int barcode2 = 0x7f030003;

        public static final int baud = 0x7f030004;
        public static final int beep_data = 0x7f030005;
        public static final int bt_name_set = 0x7f030006;
        public static final int bt_password_enable = 0x7f030007;
        public static final int bt_password_set = 0x7f030008;
        public static final int buzzer = 0x7f030009;
        public static final int cash_data = 0x7f03000a;
        public static final int codepage = 0x7f03000b;
        public static final int codepages = 0x7f03000c;
        public static final int dhcp_mode = 0x7f03000d;

        public static final int font = 0x7f03000e;
        public static final int interface_type = 0x7f03000f;
        public static final int label_sensivity = 0x7f030010;
        public static final int lable_gap_width_set = 0x7f030011;
        public static final int language = 0x7f030012;
        public static final int orderset = 0x7f030013;

        public static final int paper_sensor = 0x7f030014;
        public static final int papertype = 0x7f030015;
        public static final int printDensity = 0x7f030016;
        public static final int printModel = 0x7f030017;
        public static final int printSpeed = 0x7f030018;
        public static final int printWidth = 0x7f030019;
        public static final int print_direction = 0x7f03001a;
        public static final int printertype = 0x7f03001b;
        public static final int spingarr = 0x7f03001c;

        public static final int tear_data = 0x7f03001d;

        public static final int textFont = 0x7f03001e;

        private array() {
        }
    }

    public static final class color {

        public static final int possible_result_points = 0x7f0600b5;
        public static final int result_view = 0x7f0600bf;
        public static final int selector_nav_color = 0x7f0600c6;
        public static final int snow = 0x7f0600c7;
        public static final int them_blue = 0x7f0600cf;

        public static final int toolbar_background = 0x7f0600d0;
        public static final int viewfinder_mask = 0x7f0600d6;

        private color() {
        }
    }

    public static final class dimen {

        public static final int activity_horizontal_margin = 0x7f070052;
        public static final int activity_vertical_margin = 0x7f070053;

        private dimen() {
        }
    }

    public static final class drawable {

        public static final int a = 0x7f080006;

        public static final int ao = 0x7f080056;

        public static final int ao1 = 0x7f080057;

        public static final int back_arrow_2 = 0x7f08005a;

        public static final int barcode = 0x7f08005b;

        public static final int bbbb = 0x7f08005c;

        public static final int bg_btn_blue = 0x7f08005d;

        public static final int bg_btn_blue_small = 0x7f08005e;

        public static final int bg_btn_gray = 0x7f08005f;

        public static final int bg_btn_outline = 0x7f080060;

        public static final int bg_btn_outline_blue = 0x7f080061;

        public static final int bg_btn_outline_red = 0x7f080062;

        public static final int bg_btn_primary = 0x7f080063;
        public static final int bg_btn_secondary = 0x7f080064;
        public static final int bg_btn_test = 0x7f080065;
        public static final int bg_card = 0x7f080066;
        public static final int bg_card_blue = 0x7f080067;
        public static final int bg_card_white = 0x7f080068;
        public static final int bg_connect_option = 0x7f080069;
        public static final int bg_dialog_round = 0x7f08006a;
        public static final int bg_disconnect_btn = 0x7f08006b;
        public static final int bg_edit_text = 0x7f08006c;
        public static final int bg_input = 0x7f08006d;
        public static final int bg_input_border = 0x7f08006e;
        public static final int btn_style_disabled = 0x7f080077;
        public static final int btn_style_green = 0x7f080078;
        public static final int btn_style_one_focused = 0x7f080079;

        public static final int btn_style_one_normal = 0x7f08007a;

        public static final int btn_style_one_pressed = 0x7f08007b;

        public static final int circle_blue_light = 0x7f08007c;

        public static final int circle_gray = 0x7f08007d;

        public static final int circle_green = 0x7f08007e;

        public static final int confirm_dialog_bg2 = 0x7f08007f;

        public static final int edit_normal = 0x7f080085;

        public static final int edit_pressed = 0x7f080086;

        public static final int et = 0x7f080087;

        public static final int goodwork = 0x7f080088;

        public static final int greenpoint = 0x7f080089;

        public static final int ic_about = 0x7f08008a;

        public static final int ic_app_printer = 0x7f08008b;

        public static final int ic_arrow_back = 0x7f08008c;

        public static final int ic_arrow_right = 0x7f08008d;

        public static final int ic_bluetooth = 0x7f08008e;
        public static final int ic_check = 0x7f08008f;
        public static final int ic_check_circle = 0x7f080090;
        public static final int ic_chevron_right = 0x7f080091;
        public static final int ic_circle_unchecked = 0x7f080092;
        public static final int ic_dhcp = 0x7f080094;
        public static final int ic_edit = 0x7f080095;
        public static final int ic_error_circle = 0x7f080096;
        public static final int ic_folder = 0x7f080097;
        public static final int ic_home = 0x7f080098;
        public static final int ic_launcher = 0x7f08009a;
        public static final int ic_lock = 0x7f08009b;
        public static final int ic_person = 0x7f0800a0;
        public static final int ic_print_connect = 0x7f0800a1;
        public static final int ic_printer = 0x7f0800a2;
        public static final int ic_rocket = 0x7f0800a3;
        public static final int ic_scan = 0x7f0800a4;
        public static final int ic_scan_bottom = 0x7f0800a5;
        public static final int ic_wifi = 0x7f0800a6;
        public static final int ic_wifi_signal = 0x7f0800a7;
        public static final int icon_back = 0x7f0800a8;
        public static final int image_qrcode = 0x7f0800a9;
        public static final int label_icon7 = 0x7f0800aa;
        public static final int lable = 0x7f0800ab;
        public static final int mm_title_back_btn = 0x7f0800b6;
        public static final int mm_title_back_focused = 0x7f0800b7;
        public static final int mm_title_back_normal = 0x7f0800b8;
        public static final int mm_title_back_pressed = 0x7f0800b9;
        public static final int mmtitle_bg_alpha = 0x7f0800ba;
        public static final int my1b2a = 0x7f0800c5;
        public static final int my1b2a2 = 0x7f0800c6;
        public static final int my1b2a3 = 0x7f0800c7;
        public static final int my1b2a4 = 0x7f0800c8;
        public static final int my1b2a5 = 0x7f0800c9;
        public static final int my_editbox = 0x7f0800ca;
        public static final int my_monochrome_image = 0x7f0800cb;
        public static final int my_picture = 0x7f0800cc;
        public static final int original = 0x7f0800da;
        public static final int pdf = 0x7f0800db;
        public static final int picture = 0x7f0800dc;
        public static final int progress_green = 0x7f0800dd;
        public static final int redpoint = 0x7f0800de;
        public static final int setting = 0x7f0800df;
        public static final int shape_red_dot = 0x7f0800e0;
        public static final int shishu = 0x7f0800e1;
        public static final int spdp8 = 0x7f0800e2;
        public static final int sprt_logo = 0x7f0800e3;
        public static final int sprt_weixin = 0x7f0800e4;
        public static final int test = 0x7f0800e5;
        public static final int testaa = 0x7f0800e7;
        public static final int text = 0x7f0800e8;
        public static final int toggle_btn = 0x7f0800e9;
        public static final int toggle_btn_checked = 0x7f0800ea;
        public static final int toggle_btn_unchecked = 0x7f0800eb;
        public static final int wifi = 0x7f0800ee;
        public static final int ztl = 0x7f0800ef;

        private drawable() {
        }
    }

    public static final class id {

        public static final int BaudrateSpin = 0x7f090003;
        public static final int about_version_code = 0x7f09000f;
        public static final int action_settings = 0x7f090042;
        public static final int auto_focus = 0x7f090054;
        public static final int baud = 0x7f090057;
        public static final int bottomNav = 0x7f09005c;
        public static final int bottom_navigation = 0x7f09005d;
        public static final int btnClose = 0x7f09005f;
        public static final int btnDialogConfirm = 0x7f090060;
        public static final int btnManualSet = 0x7f090061;
        public static final int btnOpen = 0x7f090062;
        public static final int btnRefresh = 0x7f090063;
        public static final int btnRetry = 0x7f090064;
        public static final int btnScan = 0x7f090065;
        public static final int btnSearch = 0x7f090066;
        public static final int btnSetIp = 0x7f090067;
        public static final int btnStart = 0x7f090068;
        public static final int btnUse = 0x7f090069;
        public static final int btn_100mm = 0x7f09006a;
        public static final int btn_58mm = 0x7f09006b;
        public static final int btn_80mm = 0x7f09006c;
        public static final int btn_action = 0x7f09006d;
        public static final int btn_barcode_example = 0x7f09006e;
        public static final int btn_barcode_print = 0x7f09006f;
        public static final int btn_barcodedata_send = 0x7f090070;
        public static final int btn_bluetooth = 0x7f090071;
        public static final int btn_bluetooth_config = 0x7f090072;
        public static final int btn_cancel = 0x7f090073;
        public static final int btn_canvas_print = 0x7f090074;
        public static final int btn_choose_pdf_file = 0x7f090075;
        public static final int btn_clear_log = 0x7f090076;
        public static final int btn_confirm = 0x7f090077;
        public static final int btn_continue_print = 0x7f090078;

        public static final int btn_cpcl_76x130_print_test = 0x7f090079;

        public static final int btn_data_default = 0x7f09007a;

        public static final int btn_default_set = 0x7f09007b;

        public static final int btn_disconnect = 0x7f09007c;

        public static final int btn_drink_tspl = 0x7f09007d;

        public static final int btn_ethernet_config = 0x7f09007e;
        public static final int btn_express_tspl = 0x7f09007f;
        public static final int btn_finish = 0x7f090080;
        public static final int btn_fruit_tspl = 0x7f090081;
        public static final int btn_general_config = 0x7f090082;
        public static final int btn_lable = 0x7f090083;
        public static final int btn_line_print = 0x7f090084;
        public static final int btn_manual_input = 0x7f090085;
        public static final int btn_material_tspl = 0x7f090086;
        public static final int btn_monochrome_print = 0x7f090087;
        public static final int btn_next = 0x7f090088;
        public static final int btn_page_mode_printingt = 0x7f090089;
        public static final int btn_page_mode_printingt2 = 0x7f09008a;
        public static final int btn_photo_print = 0x7f09008b;
        public static final int btn_pre = 0x7f09008c;
        public static final int btn_print = 0x7f09008d;
        public static final int btn_print_bitmap_space = 0x7f09008e;
        public static final int btn_print_codepaper = 0x7f09008f;
        public static final int btn_print_note = 0x7f090090;
        public static final int btn_print_select_file = 0x7f090091;
        public static final int btn_print_table = 0x7f090092;
        public static final int btn_print_table_to_bitmap = 0x7f090093;
        public static final int btn_print_test = 0x7f090094;
        public static final int btn_printpdf = 0x7f090095;
        public static final int btn_printthis = 0x7f090096;
        public static final int btn_qrcode_example = 0x7f090097;
        public static final int btn_qrcode_print = 0x7f090098;
        public static final int btn_receive = 0x7f090099;
        public static final int btn_refresh = 0x7f09009a;
        public static final int btn_retry = 0x7f09009b;
        public static final int btn_save_data = 0x7f09009c;
        public static final int btn_scan_and_connect = 0x7f09009d;
        public static final int btn_scan_and_connect_name = 0x7f09009e;
        public static final int btn_scan_print = 0x7f09009f;
        public static final int btn_search_devices = 0x7f0900a0;
        public static final int btn_select_file = 0x7f0900a1;
        public static final int btn_select_photo = 0x7f0900a2;
        public static final int btn_selfcheck_print = 0x7f0900a3;
        public static final int btn_selfchekingpage_print = 0x7f0900a4;
        public static final int btn_selfprint_test = 0x7f0900a5;
        public static final int btn_send = 0x7f0900a6;
        public static final int btn_send_file = 0x7f0900a7;
        public static final int btn_set_bt = 0x7f0900a8;
        public static final int btn_set_ethernet = 0x7f0900a9;

        public static final int btn_set_general = 0x7f0900aa;

        public static final int btn_set_wifi = 0x7f0900ab;
        public static final int btn_start_config = 0x7f0900ac;
        public static final int btn_status_test = 0x7f0900ad;
        public static final int btn_step1_next = 0x7f0900ae;
        public static final int btn_storage_tspl = 0x7f0900af;
        public static final int btn_switch_done = 0x7f0900b0;
        public static final int btn_test = 0x7f0900b1;
        public static final int btn_text_print = 0x7f0900b2;
        public static final int btn_text_to_bitmap_printingt = 0x7f0900b3;
        public static final int btn_tspl_40x30_print_test = 0x7f0900b4;
        public static final int btn_tspl_75x130_print_test = 0x7f0900b5;
        public static final int btn_wifi = 0x7f0900b6;

        public static final int btn_wifi_config = 0x7f0900b7;

        public static final int button_bace = 0x7f0900b9;
        public static final int button_back = 0x7f0900ba;
        public static final int button_scan = 0x7f0900bb;
        public static final int buzzer = 0x7f0900bc;
        public static final int card_advanced = 0x7f0900bf;
        public static final int card_bluetooth_network = 0x7f0900c0;
        public static final int card_bt = 0x7f0900c1;
        public static final int card_communication = 0x7f0900c2;
        public static final int card_cross_network = 0x7f0900c3;
        public static final int card_ethernet = 0x7f0900c4;

        public static final int card_ethernet_config = 0x7f0900c5;
        public static final int card_general = 0x7f0900c6;
        public static final int card_general_config = 0x7f0900c7;
        public static final int card_image_print = 0x7f0900c8;
        public static final int card_language = 0x7f0900c9;
        public static final int card_other = 0x7f0900ca;
        public static final int card_pdf_print = 0x7f0900cb;
        public static final int card_print_test = 0x7f0900cc;
        public static final int card_setting = 0x7f0900cd;
        public static final int card_text_print = 0x7f0900ce;
        public static final int card_version = 0x7f0900cf;
        public static final int card_wifi = 0x7f0900d0;
        public static final int card_wifi_config = 0x7f0900d1;
        public static final int card_wifi_network = 0x7f0900d2;
        public static final int cb_show_password = 0x7f0900d3;
        public static final int connect = 0x7f0900ea;
        public static final int decode = 0x7f0900f8;
        public static final int decode_failed = 0x7f0900f9;
        public static final int decode_succeeded = 0x7f0900fa;
        public static final int dot_1 = 0x7f09010b;

        public static final int dot_2 = 0x7f09010c;

        public static final int dot_3 = 0x7f09010d;

        public static final int encode_failed = 0x7f09011a;

        public static final int encode_succeeded = 0x7f09011b;

        public static final int etDialogGateway = 0x7f090120;

        public static final int etDialogIp = 0x7f090121;

        public static final int etDialogMask = 0x7f090122;

        public static final int etEnd4 = 0x7f090123;

        public static final int etStart1 = 0x7f090124;
        public static final int etStart2 = 0x7f090125;
        public static final int etStart3 = 0x7f090126;

        public static final int etStart4 = 0x7f090127;

        public static final int et_barcode = 0x7f090128;
        public static final int et_barcode_content = 0x7f090129;
        public static final int et_barcode_example = 0x7f09012a;
        public static final int et_bt_name_set = 0x7f09012b;
        public static final int et_bt_password_set = 0x7f09012c;

        public static final int et_case_no = 0x7f09012d;
        public static final int et_collect_data = 0x7f09012e;
        public static final int et_date = 0x7f09012f;
        public static final int et_eth_gw = 0x7f090130;
        public static final int et_eth_ip = 0x7f090131;
        public static final int et_eth_mask = 0x7f090132;

        public static final int et_filaments = 0x7f090133;

        public static final int et_file_path = 0x7f090134;

        public static final int et_gap_offset = 0x7f090135;

        public static final int et_gap_width = 0x7f090136;

        public static final int et_input = 0x7f090137;

        public static final int et_input_height = 0x7f090138;

        public static final int et_input_width = 0x7f090139;

        public static final int et_jiangeshijian = 0x7f09013a;
        public static final int et_left_margin = 0x7f09013b;

        public static final int et_length = 0x7f09013c;

        public static final int et_lot_no = 0x7f09013d;

        public static final int et_password = 0x7f09013e;
        public static final int et_print_label_offset = 0x7f09013f;
        public static final int et_print_level = 0x7f090140;
        public static final int et_print_numbers = 0x7f090141;
        public static final int et_print_speed = 0x7f090142;
        public static final int et_set_bt_name = 0x7f090143;
        public static final int et_ssid = 0x7f090144;
        public static final int et_top_margin = 0x7f090145;
        public static final int et_type = 0x7f090146;
        public static final int et_wifi_gw = 0x7f090147;

        public static final int et_wifi_ip = 0x7f090148;

        public static final int et_wifi_mask = 0x7f090149;
        public static final int et_wifi_password = 0x7f09014a;

        public static final int et_wifi_ssid = 0x7f09014b;
        public static final int et_wt = 0x7f09014c;
        public static final int exit_layout = 0x7f09014e;
        public static final int fl_container = 0x7f09015e;
        public static final int fl_printer_status = 0x7f09015f;
        public static final int fl_scan = 0x7f090160;

        public static final int gridview = 0x7f09016b;
        public static final int img_redpoint = 0x7f09017b;
        public static final int include1 = 0x7f09017c;
        public static final int indicator_step1 = 0x7f09017d;
        public static final int indicator_step2 = 0x7f09017e;
        public static final int indicator_step3 = 0x7f09017f;

        public static final int ip_edit_1 = 0x7f090183;
        public static final int ip_edit_2 = 0x7f090184;
        public static final int ip_edit_3 = 0x7f090185;

        public static final int ip_edit_4 = 0x7f090186;

        public static final int iv = 0x7f090189;
        public static final int ivBack = 0x7f09018a;
        public static final int iv_back = 0x7f09018c;

        public static final int iv_barcode_print = 0x7f09018d;

        public static final int iv_collect_print = 0x7f09018e;
        public static final int iv_hearderview_left_image = 0x7f09018f;
        public static final int iv_icon = 0x7f090190;

        public static final int iv_image_print = 0x7f090191;
        public static final int iv_lable_print = 0x7f090192;

        public static final int iv_lock = 0x7f090193;

        public static final int iv_monochrome_picture = 0x7f090194;

        public static final int iv_pdf_print = 0x7f090195;

        public static final int iv_printer = 0x7f090196;

        public static final int iv_printer_icon = 0x7f090197;

        public static final int iv_setting = 0x7f090198;

        public static final int iv_showpdf = 0x7f090199;

        public static final int iv_signal = 0x7f09019a;
        public static final int iv_step1 = 0x7f09019b;

        public static final int iv_step2 = 0x7f09019c;

        public static final int iv_step3 = 0x7f09019d;

        public static final int iv_step4 = 0x7f09019e;

        public static final int iv_text_print = 0x7f09019f;

        public static final int iv_update = 0x7f0901a0;

        public static final int iv_wifi_config = 0x7f0901a1;

        public static final int launch_product_query = 0x7f0901a5;
        public static final int line_step1 = 0x7f0901ac;
        public static final int line_step2 = 0x7f0901ad;
        public static final int listView = 0x7f0901b0;

        public static final int ll_barcode_example = 0x7f0901b2;
        public static final int ll_barcode_heidth = 0x7f0901b3;
        public static final int ll_barcode_print = 0x7f0901b4;
        public static final int ll_barcode_setting = 0x7f0901b5;
        public static final int ll_barcode_type = 0x7f0901b6;
        public static final int ll_barcode_width = 0x7f0901b7;
        public static final int ll_barcodedata_send = 0x7f0901b8;
        public static final int ll_beep = 0x7f0901b9;

        public static final int ll_cash = 0x7f0901ba;
        public static final int ll_collect_print = 0x7f0901bb;
        public static final int ll_control = 0x7f0901bc;
        public static final int ll_gap_offset = 0x7f0901bd;
        public static final int ll_gap_width = 0x7f0901be;
        public static final int ll_header_barcode = 0x7f0901bf;
        public static final int ll_header_mainactivity = 0x7f0901c0;
        public static final int ll_header_picture = 0x7f0901c1;
        public static final int ll_headerview_LablePrintactivity = 0x7f0901c2;
        public static final int ll_headerview_Pdf_Printactivity = 0x7f0901c3;
        public static final int ll_headerview_settingactivity = 0x7f0901c4;
        public static final int ll_headerview_textPrint = 0x7f0901c5;
        public static final int ll_image_print = 0x7f0901c6;
        public static final int ll_lable_print = 0x7f0901c7;
        public static final int ll_last = 0x7f0901c8;
        public static final int ll_left_margin = 0x7f0901c9;
        public static final int ll_pdf_print = 0x7f0901ca;
        public static final int ll_print_label_offset = 0x7f0901cb;
        public static final int ll_print_level = 0x7f0901cc;
        public static final int ll_print_numbers = 0x7f0901cd;
        public static final int ll_print_speed = 0x7f0901ce;
        public static final int ll_requirements_container = 0x7f0901cf;
        public static final int ll_setting = 0x7f0901d0;
        public static final int ll_show_picture = 0x7f0901d1;
        public static final int ll_step1 = 0x7f0901d2;
        public static final int ll_step2 = 0x7f0901d3;
        public static final int ll_step3 = 0x7f0901d4;
        public static final int ll_step4 = 0x7f0901d5;

        public static final int ll_tear = 0x7f0901d6;

        public static final int ll_text_print = 0x7f0901d7;

        public static final int ll_top_margin = 0x7f0901d8;

        public static final int ll_tspls = 0x7f0901d9;

        public static final int ll_update = 0x7f0901da;
        public static final int ll_wifi_config = 0x7f0901db;

        public static final int lv_printer = 0x7f0901dc;

        public static final int lv_wifi = 0x7f0901dd;
        public static final int nav_dhcp = 0x7f09036d;
        public static final int nav_easy_config = 0x7f09036e;
        public static final int nav_home = 0x7f090214;
        public static final int nav_print = 0x7f090215;
        public static final int nav_profile = 0x7f090216;
        public static final int nav_scan = 0x7f090217;
        public static final int nav_setip = 0x7f090218;
        public static final int nav_shortcut = 0x7f090219;
        public static final int no = 0x7f090220;

        public static final int orderset = 0x7f090229;
        public static final int page_type = 0x7f09022d;
        public static final int page_types = 0x7f09022e;
        public static final int paired_devices = 0x7f09022f;
        public static final int preview_view = 0x7f090240;
        public static final int printDensity = 0x7f090241;
        public static final int printSpeed = 0x7f090242;
        public static final int printWidth = 0x7f090243;
        public static final int progressBar = 0x7f090244;
        public static final int progress_bar = 0x7f090245;

        public static final int quit = 0x7f090248;

        public static final int rb_100mm = 0x7f09024b;

        public static final int rb_58mm = 0x7f09024c;

        public static final int rb_80mm = 0x7f09024d;
        public static final int rb_allow = 0x7f09024e;

        public static final int rb_log_close = 0x7f09024f;

        public static final int rb_log_open = 0x7f090250;

        public static final int rb_none = 0x7f090251;

        public static final int rb_normal = 0x7f090252;

        public static final int rb_not_allow = 0x7f090253;

        public static final int rb_order_cpcl = 0x7f090254;
        public static final int rb_order_tspl = 0x7f090255;

        public static final int rb_rts_cts = 0x7f090256;

        public static final int rb_select = 0x7f090257;

        public static final int rb_t7 = 0x7f090258;

        public static final int rb_xon_xoff = 0x7f090259;
        public static final int recyclerView = 0x7f09025b;
        public static final int restart_preview = 0x7f09025d;
        public static final int return_scan_result = 0x7f09025e;

        public static final int rg__select_barcode_type = 0x7f090260;
        public static final int rg__select_paper_size = 0x7f090261;
        public static final int rg_is_notifacation = 0x7f090262;
        public static final int rg_is_service_setable = 0x7f090263;

        public static final int rg_liukong = 0x7f090264;

        public static final int rg_orderset = 0x7f090265;

        public static final int rg_printer_log = 0x7f090266;

        public static final int rg_printer_type = 0x7f090267;

        public static final int rl_connection_status = 0x7f09026c;

        public static final int rl_heardveiw_left = 0x7f09026d;
        public static final int rl_hex_on = 0x7f09026e;
        public static final int rl_jiangeshijian = 0x7f09026f;
        public static final int rl_lable_print = 0x7f090270;
        public static final int rl_set_bt_name = 0x7f090271;
        public static final int rvDialogIps = 0x7f090274;

        public static final int search_book_contents_failed = 0x7f090281;
        public static final int search_book_contents_succeeded = 0x7f090282;
        public static final int sp_bt_name_set = 0x7f090299;
        public static final int sp_bt_password_enable_general = 0x7f09029a;
        public static final int sp_bt_password_set = 0x7f09029b;
        public static final int sp_codepage = 0x7f09029c;
        public static final int sp_eth_dhcp = 0x7f09029d;

        public static final int sp_font = 0x7f09029e;
        public static final int sp_language = 0x7f09029f;

        public static final int sp_paper_sensor = 0x7f0902a0;

        public static final int sp_print_direction = 0x7f0902a1;

        public static final int sp_wifi_dhcp = 0x7f0902a2;

        public static final int spinner_barcode_type = 0x7f0902a5;
        public static final int spinner_beep = 0x7f0902a6;

        public static final int spinner_cash = 0x7f0902a7;

        public static final int spinner_interface_type = 0x7f0902a8;
        public static final int spinner_tear = 0x7f0902a9;

        public static final int split = 0x7f0902ab;

        public static final int step_printer = 0x7f0902ba;
        public static final int step_progress = 0x7f0902bb;
        public static final int step_wifi_select = 0x7f0902bc;
        public static final int sv_lable_print = 0x7f0902c1;
        public static final int sv_log = 0x7f0902c2;
        public static final int sv_scroll = 0x7f0902c3;
        public static final int switchWifi = 0x7f0902c4;
        public static final int tb_hex_mode = 0x7f0902d3;
        public static final int tb_hex_on = 0x7f0902d4;
        public static final int textView1 = 0x7f0902e0;

        public static final int textview_title = 0x7f0902ea;
        public static final int title_bar = 0x7f0902ee;
        public static final int tvEmptyTip = 0x7f0902fc;
        public static final int tvInfo = 0x7f0902fd;
        public static final int tvIp = 0x7f0902fe;
        public static final int tvStatus = 0x7f0902ff;
        public static final int tvTitle = 0x7f090300;
        public static final int tvTypeHint = 0x7f090301;
        public static final int tv_app_version = 0x7f090302;

        public static final int tv_barcode_content = 0x7f090303;

        public static final int tv_barcode_height = 0x7f090304;

        public static final int tv_barcode_print = 0x7f090305;

        public static final int tv_barcode_setting = 0x7f090306;

        public static final int tv_barcode_type = 0x7f090307;

        public static final int tv_barcode_width = 0x7f090308;

        public static final int tv_beep = 0x7f090309;

        public static final int tv_cash = 0x7f09030a;

        public static final int tv_center_title = 0x7f09030b;
        public static final int tv_collect_print = 0x7f09030c;

        public static final int tv_connect_status = 0x7f09030d;

        public static final int tv_connection_status = 0x7f09030e;

        public static final int tv_current_wifi = 0x7f09030f;
        public static final int tv_cut_test = 0x7f090310;

        public static final int tv_desc = 0x7f090311;

        public static final int tv_device_info = 0x7f090312;

        public static final int tv_device_name = 0x7f090313;

        public static final int tv_disconnect = 0x7f090314;
        public static final int tv_empty = 0x7f090315;
        public static final int tv_example = 0x7f090316;

        public static final int tv_file_path = 0x7f090317;

        public static final int tv_gap_offset = 0x7f090318;

        public static final int tv_gap_width = 0x7f090319;

        public static final int tv_headerview_center_text = 0x7f09031a;

        public static final int tv_headerview_connected = 0x7f09031b;

        public static final int tv_headerview_left_text = 0x7f09031c;

        public static final int tv_hint = 0x7f09031d;

        public static final int tv_image_print = 0x7f09031e;

        public static final int tv_input = 0x7f09031f;

        public static final int tv_input_height = 0x7f090320;

        public static final int tv_input_width = 0x7f090321;

        public static final int tv_jiangeshijian = 0x7f090322;

        public static final int tv_jiangeshijian_right = 0x7f090323;

        public static final int tv_lable_print = 0x7f090324;

        public static final int tv_left_margin = 0x7f090325;

        public static final int tv_log = 0x7f090326;

        public static final int tv_model_info = 0x7f090327;

        public static final int tv_name = 0x7f090328;

        public static final int tv_not_print_area = 0x7f090329;

        public static final int tv_orderset = 0x7f09032a;

        public static final int tv_other_setting = 0x7f09032b;
        public static final int tv_paper_size = 0x7f09032c;

        public static final int tv_pdf_print = 0x7f09032d;
        public static final int tv_print_label_offset = 0x7f09032e;

        public static final int tv_print_level = 0x7f09032f;

        public static final int tv_print_numbers = 0x7f090330;

        public static final int tv_print_speed = 0x7f090331;
        public static final int tv_printer_address = 0x7f090332;

        public static final int tv_printer_info_detail = 0x7f090333;
        public static final int tv_printer_log = 0x7f090334;
        public static final int tv_printer_name = 0x7f090335;

        public static final int tv_printer_type = 0x7f090336;

        public static final int tv_progress_status = 0x7f090337;

        public static final int tv_security = 0x7f090338;

        public static final int tv_selectbarcode = 0x7f090339;
        public static final int tv_set_bt_name = 0x7f09033a;
        public static final int tv_setting = 0x7f09033b;
        public static final int tv_showContext = 0x7f09033c;
        public static final int tv_showTip = 0x7f09033d;

        public static final int tv_show_collect_data = 0x7f09033e;
        public static final int tv_show_is_notifacation = 0x7f09033f;

        public static final int tv_show_is_service_setable = 0x7f090340;

        public static final int tv_show_msg = 0x7f090341;
        public static final int tv_showpage = 0x7f090342;

        public static final int tv_signal = 0x7f090343;
        public static final int tv_status = 0x7f090344;

        public static final int tv_step1 = 0x7f090345;
        public static final int tv_step2 = 0x7f090346;
        public static final int tv_step3 = 0x7f090347;

        public static final int tv_step4 = 0x7f090348;

        public static final int tv_switch_hint = 0x7f090349;
        public static final int tv_tear = 0x7f09034a;
        public static final int tv_text_print = 0x7f09034b;

        public static final int tv_timer = 0x7f09034c;
        public static final int tv_title = 0x7f09034d;

        public static final int tv_title_right_bottom = 0x7f09034e;
        public static final int tv_title_right_top = 0x7f09034f;
        public static final int tv_top_margin = 0x7f090350;
        public static final int tv_update = 0x7f090351;
        public static final int tv_wifi_config = 0x7f090352;

        public static final int tv_wifi_name = 0x7f090353;
        public static final int tv_wifi_signal = 0x7f090354;

        public static final int tvfilename = 0x7f090355;

        public static final int v_red_dot = 0x7f09035b;

        public static final int viewPager = 0x7f09035c;

        public static final int viewfinder_view = 0x7f090363;

        public static final int webview = 0x7f090366;

        public static final int widget37 = 0x7f090367;

        public static final int yes = 0x7f09036c;

        private id() {
        }
    }

    public static final class layout {

        public static final int activity_bt_name_set = 0x7f0c001c;
        public static final int activity_cainiaoxp1_test = 0x7f0c001d;

        public static final int activity_capture = 0x7f0c001e;

        public static final int activity_collect_print = 0x7f0c001f;

        public static final int activity_data_communication = 0x7f0c0020;
        public static final int activity_device_config = 0x7f0c0021;

        public static final int activity_interface_select = 0x7f0c0022;

        public static final int activity_ip_edit = 0x7f0c0023;

        public static final int activity_itempdf = 0x7f0c0024;
        public static final int activity_lable_print = 0x7f0c0025;
        public static final int activity_lable_print_liudongbo_zhaobiao_beifen = 0x7f0c0026;

        public static final int activity_main = 0x7f0c0027;

        public static final int activity_main_activitya = 0x7f0c0028;
        public static final int activity_main_back = 0x7f0c0029;
        public static final int activity_material_transport = 0x7f0c002a;
        public static final int activity_pdf = 0x7f0c002b;
        public static final int activity_pdf_print = 0x7f0c002c;

        public static final int activity_print_barcode = 0x7f0c002d;

        public static final int activity_print_picture = 0x7f0c002e;

        public static final int activity_print_test = 0x7f0c002f;
        public static final int activity_print_text = 0x7f0c0030;

        public static final int activity_printer_config = 0x7f0c0031;

        public static final int activity_printer_search = 0x7f0c0032;

        public static final int activity_set_wifi_progress = 0x7f0c0033;
        public static final int activity_setting = 0x7f0c0034;
        public static final int activity_show_result = 0x7f0c0035;
        public static final int activity_simple_connect = 0x7f0c0036;
        public static final int activity_splash = 0x7f0c0037;
        public static final int activity_test_tcp = 0x7f0c0038;
        public static final int activity_title = 0x7f0c0039;
        public static final int activity_wifi_config = 0x7f0c003a;
        public static final int activity_wifi_list = 0x7f0c003b;
        public static final int codepage = 0x7f0c003c;

        public static final int device_item = 0x7f0c004d;
        public static final int device_list = 0x7f0c004e;
        public static final int device_list_serial = 0x7f0c004f;
        public static final int dialog_manual_printer = 0x7f0c0050;
        public static final int dialog_printer_password = 0x7f0c0051;

        public static final int dialog_requirements = 0x7f0c0052;
        public static final int dialog_set_ip = 0x7f0c0053;
        public static final int dialog_wifi_password = 0x7f0c0054;

        public static final int fragment_dhcp = 0x7f0c0055;
        public static final int fragment_easy_config = 0x7f0c0056;
        public static final int fragment_home = 0x7f0c0057;
        public static final int fragment_print = 0x7f0c0058;
        public static final int fragment_profile = 0x7f0c0059;

        public static final int fragment_scan_ip = 0x7f0c005a;

        public static final int fragment_set_ip = 0x7f0c005b;

        public static final int fragment_shortcut = 0x7f0c005c;
        public static final int heardview_layout = 0x7f0c005d;

        public static final int item_device = 0x7f0c005e;
        public static final int item_dhcp = 0x7f0c005f;
        public static final int item_dialog_ip = 0x7f0c0060;
        public static final int item_ip_list = 0x7f0c0061;
        public static final int item_printer = 0x7f0c0062;

        public static final int item_requirement = 0x7f0c0063;

        public static final int item_result = 0x7f0c0064;

        public static final int item_wifi = 0x7f0c0065;
        public static final int item_wifi_select = 0x7f0c0066;
        public static final int re = 0x7f0c0098;

        private layout() {
        }
    }

    public static final class menu {

        public static final int about_us = 0x7f0d0000;
        public static final int main = 0x7f0d0001;
        public static final int material_transport = 0x7f0d0002;
        public static final int menu_bottom_nav = 0x7f0d0003;
        public static final int menu_printer_config = 0x7f0d0004;
        public static final int setting = 0x7f0d0005;
        public static final int splash = 0x7f0d0006;

        private menu() {
        }
    }

    public static final class raw {

        public static final int beep = 0x7f0f0000;
        public static final int goodwork = 0x7f0f0001;
        public static final int goodwork1 = 0x7f0f0002;
        public static final int realm_properties = 0x7f0f0003;
        public static final int test = 0x7f0f0004;

        private raw() {
        }
    }

    public static final class string {

        public static final int Settingactivity_status_test = 0x7f100000;
        public static final int String_judge1 = 0x7f100001;
        public static final int String_judge2 = 0x7f100002;
        public static final int String_judge3 = 0x7f100003;
        public static final int String_judge4 = 0x7f100004;
        public static final int String_judge5 = 0x7f100005;
        public static final int String_judge6 = 0x7f100006;
        public static final int about = 0x7f100022;
        public static final int about_us = 0x7f100023;
        public static final int action_settings = 0x7f100024;
        public static final int all_cut = 0x7f100025;
        public static final int app_name = 0x7f100027;
        public static final int back = 0x7f100029;
        public static final int bags = 0x7f10002a;
        public static final int barcode = 0x7f10002b;
        public static final int barcode_content = 0x7f10002c;
        public static final int barcode_data_defalut = 0x7f10002d;
        public static final int barcode_data_send = 0x7f10002e;
        public static final int barcode_example = 0x7f10002f;
        public static final int barcode_height = 0x7f100030;
        public static final int barcode_height_data_range_datamatrix = 0x7f100031;
        public static final int barcode_height_default_value = 0x7f100032;
        public static final int barcode_height_default_value_datamatrix = 0x7f100033;
        public static final int barcode_print = 0x7f100034;
        public static final int barcode_print_show = 0x7f100035;
        public static final int barcode_width = 0x7f100036;
        public static final int barcode_width_data_range_datamatrix = 0x7f100037;
        public static final int barcode_width_default_value = 0x7f100038;
        public static final int bigger = 0x7f100039;
        public static final int bigger1 = 0x7f10003a;

        public static final int bt_ip_settings = 0x7f10003d;

        public static final int bt_not_enabled = 0x7f10003e;
        public static final int btn_bluetooth_config = 0x7f10003f;

        public static final int btn_cancel = 0x7f100040;

        public static final int btn_close = 0x7f100041;
        public static final int btn_confirm = 0x7f100042;
        public static final int btn_default_settings = 0x7f100043;
        public static final int btn_disable_dhcp = 0x7f100044;

        public static final int btn_enable = 0x7f100045;

        public static final int btn_enable_dhcp = 0x7f100046;

        public static final int btn_general_config = 0x7f100047;
        public static final int btn_go_close = 0x7f100048;
        public static final int btn_go_enable = 0x7f100049;
        public static final int btn_goto_settings = 0x7f10004a;
        public static final int btn_grant = 0x7f10004b;

        public static final int btn_ok = 0x7f10004c;

        public static final int btn_open = 0x7f10004d;

        public static final int btn_recheck = 0x7f10004e;

        public static final int btn_self_test = 0x7f10004f;

        public static final int btn_set_bt_network = 0x7f100050;

        public static final int btn_set_eth = 0x7f100051;
        public static final int btn_set_ethernet = 0x7f100052;
        public static final int btn_set_printer = 0x7f100053;
        public static final int btn_set_wifi = 0x7f100054;

        public static final int btn_start_scan = 0x7f100055;

        public static final int btn_test_cpcl_76x130 = 0x7f100056;

        public static final int btn_test_escpos = 0x7f100057;
        public static final int btn_test_tspl_40x30 = 0x7f100058;
        public static final int btn_test_tspl_75x130 = 0x7f100059;
        public static final int btn_use_ip = 0x7f10005a;
        public static final int btn_wifi_config = 0x7f10005b;
        public static final int button_redpoint_description = 0x7f10005c;
        public static final int button_scan = 0x7f10005d;
        public static final int call_us = 0x7f10005e;
        public static final int cancel = 0x7f10005f;
        public static final int canvas_print = 0x7f100060;
        public static final int canvas_text_demo = 0x7f100061;
        public static final int characters_default_value = 0x7f100065;
        public static final int characters_in_line = 0x7f100066;
        public static final int characters_range = 0x7f100067;
        public static final int check_status = 0x7f100068;
        public static final int choosePDFFile = 0x7f10006a;
        public static final int choose_pdf_file = 0x7f10006b;
        public static final int chose_barcode_type = 0x7f10006c;
        public static final int codepageTest = 0x7f10006e;
        public static final int coffee = 0x7f10006f;
        public static final int collect_print = 0x7f100070;
        public static final int common_back = 0x7f100071;
        public static final int common_cancel = 0x7f100072;
        public static final int common_confirm = 0x7f100073;
        public static final int common_disconnect = 0x7f100074;
        public static final int common_finish = 0x7f100075;
        public static final int common_next = 0x7f100076;
        public static final int common_refresh = 0x7f100077;
        public static final int common_retry = 0x7f100078;
        public static final int common_save = 0x7f100079;
        public static final int common_search = 0x7f10007a;
        public static final int common_settings = 0x7f10007b;
        public static final int common_start = 0x7f10007c;
        public static final int company_name = 0x7f10007d;
        public static final int config_hint_bluetooth = 0x7f10007e;

        public static final int config_hint_ethernet = 0x7f10007f;
        public static final int config_hint_general = 0x7f100080;
        public static final int config_hint_wifi = 0x7f100081;
        public static final int config_title_bluetooth = 0x7f100082;

        public static final int config_title_ethernet = 0x7f100083;
        public static final int config_title_general = 0x7f100084;
        public static final int config_title_wifi = 0x7f100085;

        public static final int conn_closed = 0x7f100086;

        public static final int conn_failed = 0x7f100087;
        public static final int conn_no = 0x7f100088;
        public static final int connect = 0x7f100089;
        public static final int connect_bluetooth = 0x7f10008a;

        public static final int connect_bluetooth_desc = 0x7f10008b;

        public static final int connect_select_method = 0x7f10008c;
        public static final int connect_status_connected = 0x7f10008d;
        public static final int connect_status_disconnected = 0x7f10008e;
        public static final int connect_title = 0x7f10008f;

        public static final int connect_wifi = 0x7f100090;

        public static final int connect_wifi_desc = 0x7f100091;

        public static final int connected_to = 0x7f100092;

        public static final int connecting = 0x7f100093;

        public static final int connection_status_bluetooth = 0x7f100094;

        public static final int connection_status_general = 0x7f100095;
        public static final int connection_status_wifi = 0x7f100096;

        public static final int content_after_scann = 0x7f100097;

        public static final int content_position = 0x7f100098;

        public static final int content_to_print = 0x7f100099;
        public static final int copies_number = 0x7f10009a;
        public static final int cucumber = 0x7f10009b;
        public static final int current_app_version = 0x7f10009c;
        public static final int cut_test = 0x7f10009d;
        public static final int data_error = 0x7f10009e;
        public static final int data_range = 0x7f10009f;
        public static final int debug_close = 0x7f1000a0;
        public static final int debug_copied = 0x7f1000a1;
        public static final int debug_copy = 0x7f1000a2;
        public static final int debug_log_title = 0x7f1000a3;
        public static final int default_barcode_type = 0x7f1000a4;
        public static final int default_code_content = 0x7f1000a5;

        public static final int default_content_position = 0x7f1000a6;

        public static final int default_qrcode_type = 0x7f1000a7;

        public static final int desc_camera = 0x7f1000a8;

        public static final int desc_gps = 0x7f1000a9;

        public static final int desc_location = 0x7f1000aa;

        public static final int desc_mobile_data = 0x7f1000ab;
        public static final int desc_no_sim = 0x7f1000ac;

        public static final int desc_wifi = 0x7f1000ad;

        public static final int detecting_printer = 0x7f1000ae;

        public static final int device_unknown = 0x7f1000af;

        public static final int dhcp_auto = 0x7f1000b0;
        public static final int dhcp_refresh_list = 0x7f1000b1;
        public static final int dhcp_static = 0x7f1000b2;

        public static final int dialog_already_connected = 0x7f1000b3;

        public static final int dialog_connecting_msg = 0x7f1000b4;

        public static final int dialog_connecting_title = 0x7f1000b5;
        public static final int dialog_exit_confirm = 0x7f1000b6;
        public static final int dialog_exit_message = 0x7f1000b7;
        public static final int dialog_exit_title = 0x7f1000b8;
        public static final int dialog_go_wifi_settings = 0x7f1000b9;
        public static final int dialog_manual_hint = 0x7f1000ba;
        public static final int dialog_manual_password_label = 0x7f1000bb;
        public static final int dialog_manual_ssid_hint = 0x7f1000bc;
        public static final int dialog_manual_ssid_label = 0x7f1000bd;
        public static final int dialog_manual_title = 0x7f1000be;
        public static final int dialog_password_hint = 0x7f1000bf;
        public static final int dialog_password_input = 0x7f1000c0;
        public static final int dialog_password_title = 0x7f1000c1;
        public static final int dialog_prep_network = 0x7f1000c2;
        public static final int dialog_printer_confirm_message = 0x7f1000c3;
        public static final int dialog_printer_confirm_start = 0x7f1000c4;
        public static final int dialog_printer_confirm_title = 0x7f1000c5;
        public static final int dialog_printer_no_password = 0x7f1000c6;
        public static final int dialog_req_desc = 0x7f1000c7;
        public static final int dialog_req_title = 0x7f1000c8;
        public static final int dialog_wifi_switch_message = 0x7f1000c9;
        public static final int dialog_wifi_switch_title = 0x7f1000ca;
        public static final int disable = 0x7f1000cb;
        public static final int disconnect = 0x7f1000cc;
        public static final int ean_13_default_value = 0x7f1000cd;
        public static final int ean_8_default_value = 0x7f1000ce;
        public static final int easy_config_desc = 0x7f1000cf;
        public static final int easy_config_start = 0x7f1000d0;
        public static final int easy_config_title = 0x7f1000d1;
        public static final int enable = 0x7f1000d2;
        public static final int error_bt_not_supported = 0x7f1000d3;
        public static final int error_connect_closed = 0x7f1000d4;
        public static final int error_connect_failed = 0x7f1000d5;
        public static final int error_connected_to_printer_ap = 0x7f1000d6;
        public static final int error_device_not_found = 0x7f1000d7;
        public static final int error_get_wifi_name = 0x7f1000d8;
        public static final int error_ip_format = 0x7f1000da;
        public static final int error_location_permission = 0x7f1000db;
        public static final int error_no_device_address = 0x7f1000dc;
        public static final int error_no_ip = 0x7f1000dd;
        public static final int error_pair_failed = 0x7f1000de;
        public static final int error_pair_failed_detail = 0x7f1000df;
        public static final int error_printer_not_connected = 0x7f1000e0;
        public static final int error_printer_not_connected_test = 0x7f1000e1;
        public static final int error_scan_failed = 0x7f1000e2;
        public static final int error_scan_wifi_failed = 0x7f1000e3;
        public static final int error_ssid_empty = 0x7f1000e4;
        public static final int error_wifi_not_connected = 0x7f1000e5;
        public static final int eth_ip_settings = 0x7f1000e6;
        public static final int example_for_codepage_print = 0x7f1000e7;

        public static final int file_path = 0x7f1000eb;

        public static final int frog = 0x7f1000ec;
        public static final int gateway = 0x7f1000ed;

        public static final int get_printer_status_cover_open = 0x7f1000ee;
        public static final int get_printer_status_no_paper = 0x7f1000ef;
        public static final int get_printer_status_normal = 0x7f1000f0;
        public static final int get_printer_status_paper_will_out = 0x7f1000f1;
        public static final int get_printer_status_read_error = 0x7f1000f2;
        public static final int get_printer_status_write_error = 0x7f1000f3;
        public static final int half_cut = 0x7f1000f4;
        public static final int has_paired = 0x7f1000f5;
        public static final int headview_BarcodePrint = 0x7f1000f6;
        public static final int headview_CollectPrint = 0x7f1000f7;
        public static final int headview_LablePrint = 0x7f1000f8;
        public static final int headview_PdfPrint = 0x7f1000f9;
        public static final int headview_PicturePrint = 0x7f1000fb;
        public static final int headview_TextPrint = 0x7f1000fc;
        public static final int headview_setting = 0x7f1000fd;
        public static final int headview_wifi_config_network = 0x7f1000fe;
        public static final int height_data_range = 0x7f1000ff;

        public static final int hello_world = 0x7f100100;
        public static final int hex_close = 0x7f100101;
        public static final int hex_open = 0x7f100102;
        public static final int hint_bt_name = 0x7f100104;
        public static final int hint_bt_password = 0x7f100105;

        public static final int hint_gap_width = 0x7f100106;

        public static final int hint_gateway = 0x7f100107;
        public static final int hint_ip = 0x7f100108;
        public static final int hint_mask = 0x7f100109;

        public static final int hint_wifi_password = 0x7f10010a;
        public static final int hint_wifi_ssid = 0x7f10010b;
        public static final int home_advanced = 0x7f10010c;
        public static final int home_advanced_desc = 0x7f10010d;
        public static final int home_advanced_title = 0x7f10010e;
        public static final int home_communication = 0x7f10010f;
        public static final int home_communication_desc = 0x7f100110;

        public static final int home_ethernet_config_desc = 0x7f100111;

        public static final int home_ethernet_config_title = 0x7f100112;
        public static final int home_general_config_desc = 0x7f100113;

        public static final int home_general_config_title = 0x7f100114;
        public static final int home_interface = 0x7f100115;
        public static final int home_interface_desc = 0x7f100116;

        public static final int home_other = 0x7f100117;
        public static final int home_other_desc = 0x7f100118;

        public static final int home_other_title = 0x7f100119;

        public static final int home_print_test = 0x7f10011a;

        public static final int home_print_test_desc = 0x7f10011b;
        public static final int home_print_test_title = 0x7f10011c;

        public static final int home_settings = 0x7f10011d;
        public static final int home_settings_desc = 0x7f10011e;
        public static final int home_wifi_config_desc = 0x7f10011f;

        public static final int home_wifi_config_title = 0x7f100120;
        public static final int hook = 0x7f100121;
        public static final int image_split_print = 0x7f100123;
        public static final int interface_bluetooth = 0x7f100124;
        public static final int interface_ethernet = 0x7f100125;
        public static final int interface_prefix = 0x7f100126;
        public static final int interface_type = 0x7f100127;
        public static final int interface_wifi = 0x7f100128;
        public static final int ip_address = 0x7f100129;
        public static final int ip_mode = 0x7f10012a;
        public static final int ip_not_in_scan_list = 0x7f10012b;
        public static final int item_not_set = 0x7f10012c;
        public static final int label_text_58mm_text1 = 0x7f10012e;
        public static final int label_text_58mm_text2 = 0x7f10012f;
        public static final int label_text_80mm2_text1 = 0x7f100130;
        public static final int label_text_80mm2_text10 = 0x7f100131;
        public static final int label_text_80mm2_text11 = 0x7f100132;
        public static final int label_text_80mm2_text12 = 0x7f100133;
        public static final int label_text_80mm2_text13 = 0x7f100134;
        public static final int label_text_80mm2_text14 = 0x7f100135;
        public static final int label_text_80mm2_text15 = 0x7f100136;
        public static final int label_text_80mm2_text16 = 0x7f100137;
        public static final int label_text_80mm2_text2 = 0x7f100138;
        public static final int label_text_80mm2_text3 = 0x7f100139;
        public static final int label_text_80mm2_text4 = 0x7f10013a;
        public static final int label_text_80mm2_text5 = 0x7f10013b;
        public static final int label_text_80mm2_text6 = 0x7f10013c;
        public static final int label_text_80mm2_text7 = 0x7f10013d;
        public static final int label_text_80mm2_text8 = 0x7f10013e;
        public static final int label_text_80mm2_text9 = 0x7f10013f;
        public static final int label_text_80mm_text1 = 0x7f100140;
        public static final int label_text_80mm_text10 = 0x7f100141;
        public static final int label_text_80mm_text11 = 0x7f100142;
        public static final int label_text_80mm_text12 = 0x7f100143;
        public static final int label_text_80mm_text13 = 0x7f100144;
        public static final int label_text_80mm_text14 = 0x7f100145;
        public static final int label_text_80mm_text15 = 0x7f100146;
        public static final int label_text_80mm_text16 = 0x7f100147;
        public static final int label_text_80mm_text17 = 0x7f100148;
        public static final int label_text_80mm_text18 = 0x7f100149;
        public static final int label_text_80mm_text19 = 0x7f10014a;
        public static final int label_text_80mm_text2 = 0x7f10014b;
        public static final int label_text_80mm_text20 = 0x7f10014c;
        public static final int label_text_80mm_text21 = 0x7f10014d;
        public static final int label_text_80mm_text22 = 0x7f10014e;
        public static final int label_text_80mm_text23 = 0x7f10014f;
        public static final int label_text_80mm_text24 = 0x7f100150;
        public static final int label_text_80mm_text25 = 0x7f100151;
        public static final int label_text_80mm_text3 = 0x7f100152;
        public static final int label_text_80mm_text4 = 0x7f100153;
        public static final int label_text_80mm_text5 = 0x7f100154;
        public static final int label_text_80mm_text6 = 0x7f100155;
        public static final int label_text_80mm_text7 = 0x7f100156;
        public static final int label_text_80mm_text8 = 0x7f100157;
        public static final int label_text_80mm_text9 = 0x7f100158;
        public static final int label_text_tspl_40mm_text1 = 0x7f100159;
        public static final int label_text_tspl_40mm_text2 = 0x7f10015a;
        public static final int label_text_tspl_40mm_text3 = 0x7f10015b;
        public static final int label_text_tspl_58mm_stroage_text1 = 0x7f10015c;
        public static final int label_text_tspl_58mm_text1 = 0x7f10015d;
        public static final int label_text_tspl_58mm_text2 = 0x7f10015e;

        public static final int label_text_tspl_58mm_text3 = 0x7f10015f;
        public static final int lable_of_anneng_physical_distribution_80mm = 0x7f100160;
        public static final int lable_of_fruit = 0x7f100161;

        public static final int lable_of_library_58mm = 0x7f100162;
        public static final int lable_of_material_transport_80mm = 0x7f100163;
        public static final int lable_of_material_transport_80mm2 = 0x7f100164;
        public static final int lable_of_milky_tea = 0x7f100165;
        public static final int lable_of_physical_distribution_100mm = 0x7f100166;
        public static final int lable_of_storage = 0x7f100167;
        public static final int lable_of_tracking_number = 0x7f100168;
        public static final int lable_print = 0x7f100169;
        public static final int lable_text_100mm_text1 = 0x7f10016a;
        public static final int lable_text_100mm_text10 = 0x7f10016b;
        public static final int lable_text_100mm_text11 = 0x7f10016c;
        public static final int lable_text_100mm_text12 = 0x7f10016d;
        public static final int lable_text_100mm_text2 = 0x7f10016e;
        public static final int lable_text_100mm_text3 = 0x7f10016f;
        public static final int lable_text_100mm_text4 = 0x7f100170;
        public static final int lable_text_100mm_text5 = 0x7f100171;
        public static final int lable_text_100mm_text6 = 0x7f100172;
        public static final int lable_text_100mm_text7 = 0x7f100173;
        public static final int lable_text_100mm_text8 = 0x7f100174;
        public static final int lable_text_100mm_text9 = 0x7f100175;

        public static final int lang_chinese = 0x7f100176;
        public static final int lang_english = 0x7f100177;
        public static final int lang_follow_system = 0x7f100178;
        public static final int language_switch = 0x7f100179;
        public static final int level = 0x7f10017a;

        public static final int level_default_value = 0x7f10017b;
        public static final int level_range = 0x7f10017c;

        public static final int level_range_default_value_qrcode = 0x7f10017d;

        public static final int level_range_qrcode = 0x7f10017e;
        public static final int log_auto_switch_failed = 0x7f10017f;

        public static final int log_blu_disconnect_reg = 0x7f100180;

        public static final int log_config_failed_code = 0x7f100181;

        public static final int log_config_start = 0x7f100182;

        public static final int log_connected_printer = 0x7f100183;

        public static final int log_countdown_start = 0x7f100184;

        public static final int log_exception = 0x7f100185;

        public static final int log_no_sim_skip = 0x7f100186;

        public static final int log_origin_ssid = 0x7f100187;

        public static final int log_printer_ssid = 0x7f100188;

        public static final int log_received_response = 0x7f100189;

        public static final int log_result_busy = 0x7f10018a;
        public static final int log_result_crc = 0x7f10018b;
        public static final int log_result_error = 0x7f10018c;
        public static final int log_result_ok = 0x7f10018d;

        public static final int log_scan_result = 0x7f10018e;
        public static final int log_send_times = 0x7f10018f;

        public static final int log_sent_waiting = 0x7f100190;
        public static final int log_switched_back = 0x7f100191;

        public static final int log_target_ssid = 0x7f100192;
        public static final int log_timeout = 0x7f100193;
        public static final int main_title = 0x7f100194;

        public static final int model_prefix = 0x7f1001a9;

        public static final int monochrome_print = 0x7f1001aa;
        public static final int msg_blu_fail = 0x7f1001ab;

        public static final int msg_bt_config_saved = 0x7f1001ac;
        public static final int msg_config_saved = 0x7f1001ad;

        public static final int msg_default_restored = 0x7f1001ae;
        public static final int msg_detected_printer_hotspot = 0x7f1001af;

        public static final int msg_eth_config_saved = 0x7f1001b0;
        public static final int msg_executed_cut = 0x7f1001b1;

        public static final int msg_password_open_network = 0x7f1001b2;
        public static final int msg_password_prefix = 0x7f1001b3;

        public static final int msg_printer_rebooting = 0x7f1001b4;
        public static final int msg_reconnect_failed = 0x7f1001b5;
        public static final int msg_reconnect_success = 0x7f1001b6;

        public static final int msg_saving_settings = 0x7f1001b7;
        public static final int msg_scan_wifi_prompt = 0x7f1001b8;
        public static final int msg_scanning_wifi = 0x7f1001b9;

        public static final int msg_self_check_printed = 0x7f1001ba;
        public static final int msg_sent_self_check = 0x7f1001bb;
        public static final int msg_wifi_config_saved = 0x7f1001bc;
        public static final int msg_wifi_fail = 0x7f1001bd;

        public static final int multiple = 0x7f1001e1;

        public static final int nav_scan = 0x7f1001e2;

        public static final int nav_set_ip = 0x7f1001e3;

        public static final int new_version = 0x7f1001e4;

        public static final int next_page = 0x7f1001e5;

        public static final int no_connected = 0x7f1001e6;
        public static final int no_printer_found = 0x7f1001e7;

        public static final int none_found = 0x7f1001e8;

        public static final int none_paired = 0x7f1001e9;

        public static final int not_connected = 0x7f1001ea;
        public static final int not_paired = 0x7f1001eb;
        public static final int not_support = 0x7f1001ec;

        public static final int note_title = 0x7f1001ed;

        public static final int notroot = 0x7f1001ee;

        public static final int off_line = 0x7f1001ef;

        public static final int on_line = 0x7f1001f0;
        public static final int openConnection = 0x7f1001f1;

        public static final int page_mode_printing = 0x7f1001f2;

        public static final int paper_width = 0x7f1001f3;
        public static final int param_error = 0x7f1001f4;

        public static final int pdf_path_is_null = 0x7f1001fa;

        public static final int pdf_print = 0x7f1001fb;

        public static final int peanuts = 0x7f1001fc;

        public static final int permission_camera = 0x7f1001fd;

        public static final int permission_location = 0x7f1001fe;

        public static final int permission_location_service = 0x7f1001ff;

        public static final int permission_mobile_data = 0x7f100200;
        public static final int permission_wifi = 0x7f100201;

        public static final int picture_print = 0x7f100202;
        public static final int please_wait = 0x7f100203;

        public static final int previous_page = 0x7f100204;

        public static final int print = 0x7f100205;
        public static final int print_all_pdf_document = 0x7f100206;
        public static final int print_codepage = 0x7f100207;
        public static final int print_full_cut = 0x7f100208;
        public static final int print_half_cut = 0x7f100209;
        public static final int print_image = 0x7f10020a;
        public static final int print_note = 0x7f10020b;
        public static final int print_pdf = 0x7f10020c;
        public static final int print_select = 0x7f10020d;
        public static final int print_self_check = 0x7f10020e;
        public static final int print_table = 0x7f10020f;
        public static final int print_table_to_bitmap = 0x7f100210;
        public static final int print_test = 0x7f100211;
        public static final int print_text = 0x7f100212;
        public static final int print_this_page = 0x7f100213;
        public static final int printerAddress = 0x7f100214;
        public static final int printerName = 0x7f100215;
        public static final int printerType = 0x7f100216;

        public static final int printer_config_title = 0x7f100217;

        public static final int printer_log = 0x7f100218;
        public static final int printer_log_close = 0x7f100219;

        public static final int printer_log_open = 0x7f10021a;

        public static final int printer_normal = 0x7f10021b;
        public static final int printer_not_connected = 0x7f10021c;
        public static final int printer_t7 = 0x7f10021d;
        public static final int printer_type = 0x7f10021e;
        public static final int profile_agreement = 0x7f10021f;
        public static final int profile_follow_system = 0x7f100220;
        public static final int profile_language = 0x7f100221;
        public static final int profile_privacy = 0x7f100222;

        public static final int profile_version = 0x7f100223;
        public static final int qrcode = 0x7f100224;

        public static final int qrcode_example = 0x7f100225;

        public static final int qrcode_scann = 0x7f100226;

        public static final int query_failed = 0x7f100227;

        public static final int reconnect = 0x7f100228;
        public static final int req_location_permission = 0x7f100229;
        public static final int req_location_permission_desc = 0x7f10022a;
        public static final int req_location_service = 0x7f10022b;
        public static final int req_location_service_desc = 0x7f10022c;
        public static final int req_mobile_data = 0x7f10022d;
        public static final int req_mobile_data_desc = 0x7f10022e;
        public static final int req_mobile_data_no_sim = 0x7f10022f;
        public static final int req_no_sim_skip = 0x7f100230;
        public static final int req_wifi_switch = 0x7f100231;
        public static final int req_wifi_switch_desc = 0x7f100232;
        public static final int rice = 0x7f100233;
        public static final int saving_settings = 0x7f100234;
        public static final int scan_and_print = 0x7f100235;
        public static final int scan_connect = 0x7f100236;
        public static final int scan_connect_2 = 0x7f100237;
        public static final int scan_desc = 0x7f100238;
        public static final int scan_ip_range = 0x7f100239;
        public static final int scan_ip_start = 0x7f10023a;
        public static final int scan_ip_to = 0x7f10023b;
        public static final int scan_text = 0x7f10023c;

        public static final int scann_new_devices = 0x7f10023d;
        public static final int scanning = 0x7f10023e;
        public static final int search_empty = 0x7f10023f;

        public static final int search_found_prefix = 0x7f100240;
        public static final int search_found_suffix = 0x7f100241;
        public static final int search_hint_content = 0x7f100242;
        public static final int search_hint_title = 0x7f100243;
        public static final int search_manual_input = 0x7f100244;
        public static final int search_refresh = 0x7f100246;
        public static final int search_scanning = 0x7f100247;
        public static final int search_title = 0x7f100248;
        public static final int section_basic_params = 0x7f100249;
        public static final int section_bluetooth_params = 0x7f10024a;
        public static final int section_network_params = 0x7f10024b;
        public static final int section_printer_control = 0x7f10024c;
        public static final int security_encrypted = 0x7f10024d;
        public static final int security_open = 0x7f10024e;
        public static final int select_device = 0x7f10024f;
        public static final int select_file = 0x7f100250;
        public static final int select_photos = 0x7f100251;
        public static final int send_data = 0x7f100252;
        public static final int serverurl = 0x7f100253;
        public static final int set_ip = 0x7f100254;
        public static final int set_ip_config_params = 0x7f100255;
        public static final int set_ip_confirm = 0x7f100256;
        public static final int set_ip_enter_target = 0x7f100257;
        public static final int set_ip_failed = 0x7f100258;
        public static final int set_ip_gateway = 0x7f100259;
        public static final int set_ip_mac_empty = 0x7f10025a;
        public static final int set_ip_mac_mismatch = 0x7f10025b;
        public static final int set_ip_manual_title = 0x7f10025c;
        public static final int set_ip_mask = 0x7f10025d;
        public static final int set_ip_no_cache = 0x7f10025e;
        public static final int set_ip_param_error = 0x7f10025f;
        public static final int set_ip_scan_first = 0x7f100260;
        public static final int set_ip_scanned_ips = 0x7f100261;
        public static final int set_ip_search_printer = 0x7f100262;
        public static final int set_ip_select_device = 0x7f100263;
        public static final int set_ip_send_failed = 0x7f100264;
        public static final int set_ip_setting = 0x7f100265;
        public static final int set_ip_success = 0x7f100266;
        public static final int set_ip_target_ip = 0x7f100267;
        public static final int set_ip_timeout = 0x7f100268;
        public static final int set_ip_wired_required = 0x7f100269;
        public static final int setting = 0x7f10026a;
        public static final int setting_baud_rate = 0x7f10026b;
        public static final int setting_bt_name = 0x7f10026c;
        public static final int setting_bt_password = 0x7f10026d;
        public static final int setting_buzzer = 0x7f10026e;
        public static final int setting_codepage = 0x7f10026f;

        public static final int setting_command_set = 0x7f100270;
        public static final int setting_english_font = 0x7f100271;

        public static final int setting_font = 0x7f100272;
        public static final int setting_label_gap = 0x7f100273;
        public static final int setting_label_sensitivity = 0x7f100274;
        public static final int setting_language = 0x7f100275;
        public static final int setting_paper_sensor = 0x7f100276;
        public static final int setting_paper_type = 0x7f100277;
        public static final int setting_print_density = 0x7f100278;
        public static final int setting_print_direction = 0x7f100279;
        public static final int setting_print_mode = 0x7f10027a;
        public static final int setting_print_speed = 0x7f10027b;
        public static final int setting_print_width = 0x7f10027c;

        public static final int settingactivitty_toast_bluetooth_set_tspl_successful = 0x7f10027d;

        public static final int settingactivity_buzzer_setting = 0x7f10027e;

        public static final int settingactivity_cash_box_setting = 0x7f10027f;

        public static final int settingactivity_concentration = 0x7f100280;

        public static final int settingactivity_cpcl_orderset = 0x7f100281;

        public static final int settingactivity_gap = 0x7f100282;

        public static final int settingactivity_gap_offset = 0x7f100283;

        public static final int settingactivity_label_offset = 0x7f100284;

        public static final int settingactivity_margin_left = 0x7f100285;

        public static final int settingactivity_margin_top = 0x7f100286;

        public static final int settingactivity_not_print_area = 0x7f100287;

        public static final int settingactivity_orderset = 0x7f100288;
        public static final int settingactivity_other_settings = 0x7f100289;
        public static final int settingactivity_print_numbers = 0x7f10028a;

        public static final int settingactivity_print_self_checking_page = 0x7f10028b;

        public static final int settingactivity_print_test = 0x7f10028c;
        public static final int settingactivity_speed = 0x7f10028d;
        public static final int settingactivity_tear_setting = 0x7f10028e;
        public static final int settingactivity_toast_usb_set_tspl_succefful = 0x7f10028f;

        public static final int settingactivity_tspl_orderset = 0x7f100290;

        public static final int shop_Service_Line = 0x7f100291;

        public static final int shop_cashier_num = 0x7f100292;
        public static final int shop_change = 0x7f100293;
        public static final int shop_company_address = 0x7f100294;
        public static final int shop_company_name = 0x7f100295;
        public static final int shop_company_site = 0x7f100296;
        public static final int shop_company_tel = 0x7f100297;
        public static final int shop_company_title = 0x7f100298;
        public static final int shop_demo = 0x7f100299;
        public static final int shop_goods_number = 0x7f10029a;
        public static final int shop_goods_total_price = 0x7f10029b;
        public static final int shop_note_num = 0x7f10029c;
        public static final int shop_num = 0x7f10029d;
        public static final int shop_payment = 0x7f10029e;
        public static final int shop_print_time = 0x7f10029f;
        public static final int shop_receipt_date = 0x7f1002a0;
        public static final int shop_receipt_num = 0x7f1002a1;
        public static final int shop_thanks = 0x7f1002a2;
        public static final int shortcut = 0x7f1002a3;
        public static final int shortcut_bluetooth = 0x7f1002a4;
        public static final int shortcut_ip_config = 0x7f1002a5;
        public static final int shortcut_wifi = 0x7f1002a6;
        public static final int signal_excellent = 0x7f1002a7;
        public static final int signal_medium = 0x7f1002a8;
        public static final int signal_strong = 0x7f1002a9;
        public static final int signal_weak = 0x7f1002aa;
        public static final int spinner_not_set = 0x7f1002ab;

        public static final int start_checkupdate_has_new_version = 0x7f1002ac;
        public static final int start_checkupdate_json_error = 0x7f1002ad;
        public static final int start_checkupdate_net_error = 0x7f1002ae;
        public static final int start_checkupdate_url_error = 0x7f1002af;
        public static final int status_bound_cancel = 0x7f1002b1;
        public static final int status_bound_success = 0x7f1002b2;
        public static final int status_code = 0x7f1002b3;
        public static final int status_comma = 0x7f1002b4;
        public static final int status_disabled = 0x7f1002b5;
        public static final int status_enabled = 0x7f1002b6;
        public static final int status_pairing = 0x7f1002b7;
        public static final int status_please_close = 0x7f1002b8;
        public static final int status_reconnecting = 0x7f1002b9;
        public static final int status_result = 0x7f1002ba;
        public static final int status_ver = 0x7f1002bb;
        public static final int str_canvas = 0x7f1002bc;

        public static final int str_connlast = 0x7f1002bd;

        public static final int str_message = 0x7f1002be;
        public static final int str_note = 0x7f1002bf;
        public static final int str_pic_ots_print = 0x7f1002c0;
        public static final int str_resel = 0x7f1002c1;
        public static final int str_show = 0x7f1002c2;
        public static final int str_text = 0x7f1002c3;
        public static final int str_text_center = 0x7f1002c4;
        public static final int str_text_height = 0x7f1002c5;
        public static final int str_text_left = 0x7f1002c6;
        public static final int str_text_right = 0x7f1002c7;
        public static final int str_text_strong = 0x7f1002c8;
        public static final int str_text_underline = 0x7f1002c9;
        public static final int subnet_mask = 0x7f1002ca;
        public static final int subsection_wifi_ap = 0x7f1002cb;
        public static final int subsection_wifi_ip = 0x7f1002cc;
        public static final int success_connected_to = 0x7f1002cd;
        public static final int success_disconnected = 0x7f1002ce;
        public static final int switch_wifi = 0x7f1002cf;
        public static final int tab_home = 0x7f1002d0;
        public static final int tab_me = 0x7f1002d1;
        public static final int tab_print = 0x7f1002d2;
        public static final int tableware = 0x7f1002d3;
        public static final int take_phtoto_print = 0x7f1002d4;
        public static final int test = 0x7f1002d5;
        public static final int text_input = 0x7f1002d6;

        public static final int text_of_print_barcode = 0x7f1002d7;

        public static final int text_of_print_barcode_end = 0x7f1002d8;

        public static final int text_print = 0x7f1002d9;

        public static final int text_print_mono_bitmap = 0x7f1002da;
        public static final int text_to_bitmap_print = 0x7f1002db;
        public static final int textprintactivty_input_content = 0x7f1002dc;
        public static final int times = 0x7f1002dd;
        public static final int tips_for_not_connect = 0x7f1002de;
        public static final int title_activity_about_us = 0x7f1002df;

        public static final int title_activity_lable_print = 0x7f1002e0;

        public static final int title_activity_main_activitya = 0x7f1002e1;
        public static final int title_activity_material_transport = 0x7f1002e2;

        public static final int title_activity_pdf_print = 0x7f1002e3;

        public static final int title_activity_setting = 0x7f1002e4;

        public static final int title_activity_splash = 0x7f1002e5;
        public static final int title_activity_test_tcp = 0x7f1002e6;
        public static final int title_bluetooth_config = 0x7f1002e7;
        public static final int title_general_config = 0x7f1002e8;
        public static final int title_select_interface = 0x7f1002e9;
        public static final int title_wifi_config = 0x7f1002ea;
        public static final int toast_app_first_start = 0x7f1002eb;
        public static final int toast_bluetooth_not_supported = 0x7f100385;
        public static final int toast_connect_failed = 0x7f1002ec;
        public static final int toast_connect_printer_first = 0x7f1002ed;
        public static final int toast_connected = 0x7f1002ee;
        public static final int toast_default_restored = 0x7f1002ef;
        public static final int toast_disconnected = 0x7f1002f0;
        public static final int toast_disconnected_manual = 0x7f1002f1;
        public static final int toast_ethernet_not_supported = 0x7f1002f2;

        public static final int toast_func_advanced = 0x7f1002f3;

        public static final int toast_func_communication = 0x7f1002f4;

        public static final int toast_func_other = 0x7f1002f5;
        public static final int toast_get_storage_permission = 0x7f1002f6;
        public static final int toast_hotspot_not_started = 0x7f1002f7;
        public static final int toast_no_bluetooth = 0x7f1002f8;
        public static final int toast_no_bt_addr = 0x7f1002f9;
        public static final int toast_no_device = 0x7f1002fa;

        public static final int toast_no_ip_addr = 0x7f1002fb;

        public static final int toast_no_sim = 0x7f1002fc;

        public static final int toast_no_sim_needed = 0x7f1002fd;

        public static final int toast_no_wifi_found = 0x7f1002fe;
        public static final int toast_not_get_stroage_permission = 0x7f1002ff;

        public static final int toast_pair_failed = 0x7f100300;
        public static final int toast_permission_denied = 0x7f100301;
        public static final int toast_permission_exception = 0x7f100302;
        public static final int toast_print_all_pdf = 0x7f100303;
        public static final int toast_print_pdf = 0x7f100304;
        public static final int toast_printer_not_ready = 0x7f100305;
        public static final int toast_qr_format_error = 0x7f100306;
        public static final int toast_scan_already_connect = 0x7f100307;
        public static final int toast_scan_and_connect = 0x7f100308;
        public static final int toast_scan_empty = 0x7f100309;
        public static final int toast_scan_failed = 0x7f10030a;
        public static final int toast_setting_complete = 0x7f10030b;
        public static final int toast_url_empty = 0x7f10030c;
        public static final int toast_usb_attached = 0x7f10030d;
        public static final int toast_usb_detached = 0x7f10030e;
        public static final int toast_use_bluetooth_for_network = 0x7f10030f;
        public static final int toast_wifi_not_supported = 0x7f100310;
        public static final int toast_wifi_set_complete = 0x7f100311;
        public static final int tv_barcode_height = 0x7f100312;
        public static final int tv_barcode_setting = 0x7f100313;
        public static final int tv_barcode_type = 0x7f100314;
        public static final int tv_barcode_width = 0x7f100315;
        public static final int tv_current_wifi = 0x7f100316;
        public static final int tv_example = 0x7f100317;
        public static final int tv_show_msg = 0x7f100318;
        public static final int umbrella = 0x7f100319;
        public static final int unit_mm = 0x7f10031a;
        public static final int unknown_device = 0x7f10031b;
        public static final int upc_e_default_value = 0x7f10031c;
        public static final int user_guide = 0x7f10031d;
        public static final int verion_range = 0x7f10031e;
        public static final int version = 0x7f10031f;
        public static final int version_default_value = 0x7f100320;
        public static final int version_update = 0x7f100321;

        public static final int warning_cannot_modify_network = 0x7f100322;

        public static final int warning_use_bluetooth = 0x7f100323;

        public static final int website = 0x7f100324;
        public static final int width_data_range = 0x7f100325;

        public static final int wifi_callback_unregistered = 0x7f100326;

        public static final int wifi_cannot_auto_connect = 0x7f100327;

        public static final int wifi_config = 0x7f100328;
        public static final int wifi_config_no_password = 0x7f100329;

        public static final int wifi_config_no_printer_info = 0x7f10032a;

        public static final int wifi_config_password_label = 0x7f10032b;
        public static final int wifi_config_printer_hotspot = 0x7f10032c;
        public static final int wifi_config_select_wifi = 0x7f10032d;

        public static final int wifi_config_tips = 0x7f10032e;
        public static final int wifi_connect_and_continue = 0x7f10032f;
        public static final int wifi_connect_failed = 0x7f100330;
        public static final int wifi_connect_failed_manual = 0x7f100331;
        public static final int wifi_connection_settings = 0x7f100332;
        public static final int wifi_current_loading = 0x7f100333;
        public static final int wifi_current_not_connected = 0x7f100334;
        public static final int wifi_current_note = 0x7f100335;

        public static final int wifi_current_prefix = 0x7f100336;

        public static final int wifi_detected_printer = 0x7f100337;
        public static final int wifi_go_to_wifi_settings = 0x7f100338;

        public static final int wifi_i_connected_continue = 0x7f100339;

        public static final int wifi_info_lost = 0x7f10033a;

        public static final int wifi_ip_settings = 0x7f10033b;
        public static final int wifi_list_hint = 0x7f10033c;

        public static final int wifi_list_title = 0x7f10033d;

        public static final int wifi_need_connect_printer_ap = 0x7f10033e;

        public static final int wifi_not_enabled = 0x7f10033f;
        public static final int wifi_onresume_exception = 0x7f100340;

        public static final int wifi_onresume_is_printer_ap = 0x7f100341;

        public static final int wifi_onresume_refresh = 0x7f100342;

        public static final int wifi_onresume_unknown = 0x7f100343;

        public static final int wifi_open_network_format = 0x7f100344;

        public static final int wifi_origin_callback_unregistered = 0x7f100345;

        public static final int wifi_origin_network = 0x7f100346;

        public static final int wifi_origin_network_exception = 0x7f100347;

        public static final int wifi_origin_network_failed = 0x7f100348;

        public static final int wifi_origin_process_unbound = 0x7f100349;

        public static final int wifi_origin_release_exception = 0x7f10034a;

        public static final int wifi_origin_ssid_empty = 0x7f10034b;

        public static final int wifi_param_error_retry = 0x7f10034c;

        public static final int wifi_password = 0x7f10034d;

        public static final int wifi_password_format = 0x7f10034e;

        public static final int wifi_password_hint = 0x7f10034f;

        public static final int wifi_password_label = 0x7f100350;

        public static final int wifi_process_unbound = 0x7f100351;

        public static final int wifi_release_exception = 0x7f100352;

        public static final int wifi_request_origin_network = 0x7f100353;

        public static final int wifi_show_password = 0x7f100354;
        public static final int wifi_ssid = 0x7f100355;
        public static final int wifi_step1_info = 0x7f100356;
        public static final int wifi_step1_next = 0x7f100357;
        public static final int wifi_step2_name_label = 0x7f100358;
        public static final int wifi_step2_open_label = 0x7f100359;
        public static final int wifi_step2_operations = 0x7f10035a;
        public static final int wifi_step2_password_open = 0x7f10035b;
        public static final int wifi_step2_password_set = 0x7f10035c;
        public static final int wifi_step2_password_set_prefix = 0x7f10035d;
        public static final int wifi_step2_pwd_label = 0x7f10035e;
        public static final int wifi_step2_simple_message = 0x7f10035f;
        public static final int wifi_step2_simple_title = 0x7f100360;
        public static final int wifi_step2_start = 0x7f100361;
        public static final int wifi_step2_step1 = 0x7f100362;
        public static final int wifi_step2_step2 = 0x7f100363;
        public static final int wifi_step2_step3 = 0x7f100364;
        public static final int wifi_step2_target_wifi = 0x7f100365;
        public static final int wifi_step2_title = 0x7f100366;
        public static final int wifi_step3_connecting = 0x7f100367;
        public static final int wifi_step3_countdown_default = 0x7f100368;
        public static final int wifi_step3_countdown_prefix = 0x7f100369;
        public static final int wifi_step3_countdown_suffix = 0x7f10036a;
        public static final int wifi_step3_done = 0x7f10036b;
        public static final int wifi_step3_failure_title = 0x7f10036c;
        public static final int wifi_step3_no_reply = 0x7f10036d;
        public static final int wifi_step3_printer_confirmed = 0x7f10036e;
        public static final int wifi_step3_retry = 0x7f10036f;
        public static final int wifi_step3_sent = 0x7f100370;
        public static final int wifi_step3_success_message = 0x7f100371;
        public static final int wifi_step3_success_title = 0x7f100372;
        public static final int wifi_step3_success_toast = 0x7f100373;
        public static final int wifi_step3_switch_auto = 0x7f100374;
        public static final int wifi_step3_switch_hint = 0x7f100375;
        public static final int wifi_step3_switch_manual = 0x7f100376;
        public static final int wifi_step3_switch_manual_hint = 0x7f100377;
        public static final int wifi_step3_switched_back = 0x7f100378;
        public static final int wifi_step3_timeout = 0x7f100379;
        public static final int wifi_step3_wait_hint = 0x7f10037a;
        public static final int wifi_step3_waiting_router = 0x7f10037b;
        public static final int wifi_step3_waiting_user = 0x7f10037c;
        public static final int wifi_step_complete = 0x7f10037d;
        public static final int wifi_step_device = 0x7f10037e;
        public static final int wifi_step_network = 0x7f10037f;
        public static final int wifi_switch_origin_failed = 0x7f100380;
        public static final int wifi_switching_back_origin = 0x7f100381;
        public static final int wifi_udp_closed = 0x7f100382;
        public static final int wifi_unknown_device = 0x7f100383;
        public static final int yesconn = 0x7f100384;

        private string() {
        }
    }

    public static final class style {

        public static final int AppBaseTheme = 0x7f110008;

        public static final int AppTheme = 0x7f110009;

        public static final int ButtonTheme = 0x7f1100e6;

        public static final int IpInput = 0x7f1100ec;

        public static final int MyDialogStyle = 0x7f1100f7;

        private style() {
        }
    }

    public static final class xml {

        public static final int file_path = 0x7f130000;

        public static final int provider_paths = 0x7f130001;

        private xml() {
        }
    }

}
