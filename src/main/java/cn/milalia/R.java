package cn.milalia;

/** 自动生成的资源文件
 * 
 */
public final class R {
	
	/** style类型
	 * 
	 */
	public static final class style {
		/** 应用全局主题
		 * 
		 */
		public static final int AppTheme = 2131361936;
		public static final int CommonDialog = 2131361985;
		/** 普通对话框样式
		 * 
		 */
		public static final int srec_common_dialog = 2131362155;
	}
	
	public static final class string {
		public static final int smssdk_add_contact = 2131099687;
		public static final int smssdk_back = 2131099688;
		public static final int smssdk_cancel = 2131099689;
		public static final int smssdk_choice_invite_phones = 2131099690;
		public static final int smssdk_choose_country = 2131099691;
		public static final int smssdk_close_identify_page_dialog = 2131099692;
		public static final int smssdk_contacts_detail = 2131099693;
		public static final int smssdk_contacts_in_app = 2131099694;
		public static final int smssdk_contacts_out_app = 2131099695;
		public static final int smssdk_contacts_phones = 2131099696;
		public static final int smssdk_country = 2131099697;
		public static final int smssdk_country_not_support_currently = 2131099698;
		public static final int smssdk_error_desc_400 = 2131099699;
		public static final int smssdk_error_desc_401 = 2131099700;
		public static final int smssdk_error_desc_402 = 2131099701;
		public static final int smssdk_error_desc_403 = 2131099702;
		public static final int smssdk_error_desc_404 = 2131099703;
		public static final int smssdk_error_desc_405 = 2131099704;
		public static final int smssdk_error_desc_406 = 2131099705;
		public static final int smssdk_error_desc_407 = 2131099706;
		public static final int smssdk_error_desc_408 = 2131099707;
		public static final int smssdk_error_desc_418 = 2131099708;
		public static final int smssdk_error_desc_419 = 2131099709;
		public static final int smssdk_error_desc_450 = 2131099710;
		public static final int smssdk_error_desc_451 = 2131099711;
		public static final int smssdk_error_desc_452 = 2131099712;
		public static final int smssdk_error_desc_453 = 2131099713;
		public static final int smssdk_error_desc_454 = 2131099714;
		public static final int smssdk_error_desc_455 = 2131099715;
		public static final int smssdk_error_desc_456 = 2131099716;
		public static final int smssdk_error_desc_457 = 2131099717;
		public static final int smssdk_error_desc_458 = 2131099718;
		public static final int smssdk_error_desc_459 = 2131099719;
		public static final int smssdk_error_desc_460 = 2131099720;
		public static final int smssdk_error_desc_461 = 2131099721;
		public static final int smssdk_error_desc_462 = 2131099722;
		public static final int smssdk_error_desc_463 = 2131099723;
		public static final int smssdk_error_desc_464 = 2131099724;
		public static final int smssdk_error_desc_465 = 2131099725;
		public static final int smssdk_error_desc_466 = 2131099726;
		public static final int smssdk_error_desc_467 = 2131099727;
		public static final int smssdk_error_desc_468 = 2131099728;
		public static final int smssdk_error_desc_469 = 2131099729;
		public static final int smssdk_error_desc_470 = 2131099730;
		public static final int smssdk_error_desc_471 = 2131099731;
		public static final int smssdk_error_desc_472 = 2131099732;
		public static final int smssdk_error_desc_473 = 2131099733;
		public static final int smssdk_error_desc_474 = 2131099734;
		public static final int smssdk_error_desc_475 = 2131099735;
		public static final int smssdk_error_desc_476 = 2131099736;
		public static final int smssdk_error_desc_477 = 2131099737;
		public static final int smssdk_error_desc_478 = 2131099738;
		public static final int smssdk_error_desc_500 = 2131099739;
		public static final int smssdk_error_desc_600 = 2131099740;
		public static final int smssdk_error_desc_601 = 2131099741;
		public static final int smssdk_error_desc_602 = 2131099742;
		public static final int smssdk_error_desc_603 = 2131099743;
		public static final int smssdk_error_desc_604 = 2131099744;
		public static final int smssdk_error_desc_605 = 2131099745;
		public static final int smssdk_error_desc_server_busy = 2131099746;
		public static final int smssdk_error_detail_400 = 2131099747;
		public static final int smssdk_error_detail_401 = 2131099748;
		public static final int smssdk_error_detail_402 = 2131099749;
		public static final int smssdk_error_detail_403 = 2131099750;
		public static final int smssdk_error_detail_404 = 2131099751;
		public static final int smssdk_error_detail_405 = 2131099752;
		public static final int smssdk_error_detail_406 = 2131099753;
		public static final int smssdk_error_detail_407 = 2131099754;
		public static final int smssdk_error_detail_408 = 2131099755;
		public static final int smssdk_error_detail_418 = 2131099756;
		public static final int smssdk_error_detail_419 = 2131099757;
		public static final int smssdk_error_detail_450 = 2131099758;
		public static final int smssdk_error_detail_451 = 2131099759;
		public static final int smssdk_error_detail_452 = 2131099760;
		public static final int smssdk_error_detail_453 = 2131099761;
		public static final int smssdk_error_detail_454 = 2131099762;
		public static final int smssdk_error_detail_455 = 2131099763;
		public static final int smssdk_error_detail_456 = 2131099764;
		public static final int smssdk_error_detail_457 = 2131099765;
		public static final int smssdk_error_detail_458 = 2131099766;
		public static final int smssdk_error_detail_459 = 2131099767;
		public static final int smssdk_error_detail_460 = 2131099768;
		public static final int smssdk_error_detail_461 = 2131099769;
		public static final int smssdk_error_detail_462 = 2131099770;
		public static final int smssdk_error_detail_463 = 2131099771;
		public static final int smssdk_error_detail_464 = 2131099772;
		public static final int smssdk_error_detail_465 = 2131099773;
		public static final int smssdk_error_detail_466 = 2131099774;
		public static final int smssdk_error_detail_467 = 2131099775;
		public static final int smssdk_error_detail_468 = 2131099776;
		public static final int smssdk_error_detail_469 = 2131099777;
		public static final int smssdk_error_detail_470 = 2131099778;
		public static final int smssdk_error_detail_471 = 2131099779;
		public static final int smssdk_error_detail_472 = 2131099780;
		public static final int smssdk_error_detail_473 = 2131099781;
		public static final int smssdk_error_detail_474 = 2131099782;
		public static final int smssdk_error_detail_475 = 2131099783;
		public static final int smssdk_error_detail_476 = 2131099784;
		public static final int smssdk_error_detail_477 = 2131099785;
		public static final int smssdk_error_detail_478 = 2131099786;
		public static final int smssdk_error_detail_500 = 2131099787;
		public static final int smssdk_error_detail_600 = 2131099788;
		public static final int smssdk_error_detail_601 = 2131099789;
		public static final int smssdk_error_detail_602 = 2131099790;
		public static final int smssdk_error_detail_603 = 2131099791;
		public static final int smssdk_error_detail_604 = 2131099792;
		public static final int smssdk_error_detail_605 = 2131099793;
		public static final int smssdk_get_phone_verifycode_today_frequentlly = 2131099794;
		public static final int smssdk_get_verifycode_frequentlly = 2131099795;
		public static final int smssdk_identify_code = 2131099796;
		public static final int smssdk_invite = 2131099797;
		public static final int smssdk_invite_content = 2131099798;
		public static final int smssdk_make_sure_country_mobile = 2131099799;
		public static final int smssdk_make_sure_mobile_detail = 2131099800;
		public static final int smssdk_make_sure_mobile_num = 2131099801;
		public static final int smssdk_make_sure_send_sounds = 2131099802;
		public static final int smssdk_network_error = 2131099803;
		public static final int smssdk_next = 2131099804;
		public static final int smssdk_not_invite = 2131099805;
		public static final int smssdk_ok = 2131099806;
		public static final int smssdk_receive_msg = 2131099807;
		public static final int smssdk_regist = 2131099808;
		public static final int smssdk_resend_identify_code = 2131099809;
		public static final int smssdk_search = 2131099810;
		public static final int smssdk_search_contact = 2131099811;
		public static final int smssdk_send_invitation = 2131099812;
		public static final int smssdk_send_mobile_detail = 2131099813;
		public static final int smssdk_send_sounds = 2131099814;
		public static final int smssdk_send_sounds_identify_code = 2131099815;
		public static final int smssdk_send_sounds_success = 2131099816;
		public static final int smssdk_smart_verify_already = 2131099817;
		public static final int smssdk_smart_verify_tips = 2131099818;
		public static final int smssdk_submit = 2131099819;
		public static final int smssdk_unreceive_identify_code = 2131099820;
		public static final int smssdk_user_info_submited = 2131099821;
		public static final int smssdk_virificaition_code_sent = 2131099822;
		public static final int smssdk_virificaition_code_wrong = 2131099823;
		public static final int smssdk_wait = 2131099824;
		public static final int smssdk_write_identify_code = 2131099825;
		public static final int smssdk_write_mobile_phone = 2131099826;
		public static final int smssdk_write_right_mobile_phone = 2131099827;
		public static final int smssdk_your_ccount_is_verified = 2131099828;
		public static final int srec_add_comment = 2131099829;
		public static final int srec_app_installed = 2131099830;
		public static final int srec_audio_commentate = 2131099831;
		public static final int srec_audio_narration = 2131099832;
		public static final int srec_back = 2131099833;
		public static final int srec_bind_the_platform = 2131099834;
		public static final int srec_binded_platforms = 2131099835;
		public static final int srec_bine_phone = 2131099836;
		public static final int srec_bine_phone_x = 2131099837;
		public static final int srec_by_x = 2131099838;
		public static final int srec_cache_cleared = 2131099839;
		public static final int srec_cache_size_x = 2131099840;
		public static final int srec_can_not_find_share_platform = 2131099841;
		public static final int srec_can_not_find_smssdk = 2131099842;
		/** 取消
		 * 
		 */
		public static final int srec_cancel = 2131099843;
		public static final int srec_cancel_following = 2131099844;
		public static final int srec_change_password_title = 2131099845;
		public static final int srec_change_psw = 2131099846;
		public static final int srec_change_psw_failed = 2131099847;
		public static final int srec_clear_cache = 2131099848;
		public static final int srec_click_for_next_page = 2131099849;
		public static final int srec_close = 2131099850;
		public static final int srec_comment = 2131099851;
		public static final int srec_comment_can_not_be_empty = 2131099852;
		public static final int srec_comments_title = 2131099853;
		public static final int srec_content_can_not_be_changed_on_uploading = 2131099854;
		public static final int srec_create_account = 2131099855;
		public static final int srec_default = 2131099856;
		public static final int srec_delete = 2131099857;
		public static final int srec_download_game = 2131099858;
		public static final int srec_downloading = 2131099859;
		public static final int srec_downloads = 2131099860;
		public static final int srec_duration_of_video_must_longger_than_x_secends = 2131099861;
		public static final int srec_duration_title = 2131099862;
		public static final int srec_edit_avatar = 2131099863;
		public static final int srec_edit_profile = 2131099864;
		public static final int srec_edit_share_title = 2131099865;
		public static final int srec_error_desc_400 = 2131099866;
		public static final int srec_error_desc_401 = 2131099867;
		public static final int srec_error_desc_402 = 2131099868;
		public static final int srec_error_desc_403 = 2131099869;
		public static final int srec_error_desc_404 = 2131099870;
		public static final int srec_error_desc_405 = 2131099871;
		public static final int srec_error_desc_406 = 2131099872;
		public static final int srec_error_desc_407 = 2131099873;
		public static final int srec_error_desc_408 = 2131099874;
		public static final int srec_error_desc_409 = 2131099875;
		public static final int srec_error_desc_410 = 2131099876;
		public static final int srec_error_desc_411 = 2131099877;
		public static final int srec_error_desc_412 = 2131099878;
		public static final int srec_error_desc_413 = 2131099879;
		public static final int srec_error_desc_414 = 2131099880;
		public static final int srec_error_desc_415 = 2131099881;
		public static final int srec_error_desc_416 = 2131099882;
		public static final int srec_error_desc_417 = 2131099883;
		public static final int srec_error_desc_418 = 2131099884;
		public static final int srec_error_desc_419 = 2131099885;
		public static final int srec_error_desc_420 = 2131099886;
		public static final int srec_error_desc_421 = 2131099887;
		public static final int srec_error_desc_422 = 2131099888;
		public static final int srec_error_desc_423 = 2131099889;
		public static final int srec_error_desc_424 = 2131099890;
		public static final int srec_error_desc_425 = 2131099891;
		public static final int srec_error_desc_500 = 2131099892;
		public static final int srec_facebook = 2131099893;
		public static final int srec_faile_to_play = 2131099894;
		public static final int srec_faile_to_play_try_skip_out = 2131099895;
		public static final int srec_failed_to_start_cam = 2131099896;
		public static final int srec_failed_to_start_mic = 2131099897;
		public static final int srec_fans = 2131099898;
		public static final int srec_file_size = 2131099899;
		public static final int srec_fluent = 2131099900;
		public static final int srec_follow = 2131099901;
		public static final int srec_follow_ta = 2131099902;
		public static final int srec_following = 2131099903;
		public static final int srec_game_info = 2131099904;
		public static final int srec_game_starrs = 2131099905;
		public static final int srec_go_signup = 2131099906;
		public static final int srec_hd = 2131099907;
		public static final int srec_hot = 2131099908;
		public static final int srec_info = 2131099909;
		public static final int srec_install_game = 2131100179;
		public static final int srec_len_of_nick_must_less_than_7_char_or_14_word = 2131099910;
		public static final int srec_len_of_nick_must_longer_than_2_char_or_3_word = 2131099911;
		public static final int srec_len_of_psw_must_longer_than_6 = 2131099912;
		public static final int srec_less_than_1_minute = 2131099913;
		public static final int srec_like_title = 2131099914;
		public static final int srec_load_video_failed = 2131099915;
		public static final int srec_local_video = 2131099916;
		public static final int srec_local_video_title = 2131099917;
		public static final int srec_min_comment_interval_is_5_sec = 2131099918;
		public static final int srec_more = 2131099919;
		public static final int srec_muxing = 2131099920;
		public static final int srec_my_following = 2131099921;
		public static final int srec_my_videos = 2131099922;
		public static final int srec_narration = 2131099923;
		public static final int srec_need_to_reupload = 2131099924;
		public static final int srec_network_disconnected = 2131099925;
		public static final int srec_new_psw = 2131099926;
		public static final int srec_new_psw_conf = 2131099927;
		public static final int srec_nickname_changed = 2131099928;
		public static final int srec_ok = 2131099929;
		public static final int srec_old_psw = 2131099930;
		public static final int srec_old_psw_is_empty = 2131099931;
		public static final int srec_operation_failed = 2131099932;
		public static final int srec_order_all_condition = 2131099933;
		public static final int srec_order_by_likes = 2131099934;
		public static final int srec_order_by_time = 2131099935;
		public static final int srec_order_like_most = 2131099936;
		public static final int srec_order_newest = 2131099937;
		public static final int srec_order_play_most = 2131099938;
		public static final int srec_original_quality = 2131099939;
		public static final int srec_other_setting = 2131099940;
		public static final int srec_password_changed = 2131099941;
		public static final int srec_password_is_needed = 2131099942;
		public static final int srec_pause_all = 2131099943;
		public static final int srec_play = 2131099944;
		public static final int srec_play_title = 2131099945;
		public static final int srec_player_comments = 2131099946;
		public static final int srec_popular_game = 2131099947;
		public static final int srec_popular_video = 2131099948;
		public static final int srec_psw_not_be_conf = 2131099949;
		public static final int srec_pull_to_refresh = 2131099950;
		public static final int srec_recbar_menu2 = 2131099951;
		public static final int srec_recbar_stop = 2131099952;
		public static final int srec_refreshing = 2131099953;
		public static final int srec_release_to_refresh = 2131099954;
		public static final int srec_report_success = 2131099955;
		public static final int srec_report_this_video = 2131099956;
		public static final int srec_request_page_url_failed = 2131100180;
		public static final int srec_retry = 2131099957;
		public static final int srec_save = 2131099958;
		public static final int srec_sd = 2131099959;
		public static final int srec_settings = 2131099960;
		public static final int srec_share = 2131099961;
		public static final int srec_share_a_video_clip = 2131099962;
		public static final int srec_share_cancel = 2131099963;
		public static final int srec_share_failed = 2131099964;
		public static final int srec_share_success = 2131099965;
		public static final int srec_share_to = 2131099966;
		public static final int srec_share_to_friends = 2131099967;
		public static final int srec_share_to_x = 2131099968;
		public static final int srec_share_video = 2131099969;
		public static final int srec_signin = 2131099970;
		public static final int srec_signin_failed = 2131099971;
		public static final int srec_signin_nick_hint = 2131099972;
		public static final int srec_signin_psw_conf_hint = 2131099973;
		public static final int srec_signin_psw_hint = 2131099974;
		public static final int srec_signout = 2131099975;
		public static final int srec_signup = 2131099976;
		public static final int srec_signup_failed = 2131099977;
		public static final int srec_sinaweibo = 2131099978;
		public static final int srec_strategy_guides = 2131099979;
		public static final int srec_take_pic_failed = 2131099980;
		public static final int srec_take_pic_from_alb = 2131099981;
		public static final int srec_take_pic_from_cam = 2131099982;
		public static final int srec_there_is_no_local_video = 2131099983;
		public static final int srec_there_is_no_share_platform = 2131099984;
		public static final int srec_trim = 2131099985;
		public static final int srec_trim_range_error = 2131099986;
		public static final int srec_unityrecoder_version_wrong = 2131100181;
		public static final int srec_update_avatar_failed = 2131099987;
		public static final int srec_upload = 2131099988;
		public static final int srec_upload_avatar_failed = 2131099989;
		public static final int srec_upload_failed = 2131099990;
		public static final int srec_upload_video = 2131099991;
		public static final int srec_uploading = 2131099992;
		public static final int srec_uploading_x = 2131099993;
		public static final int srec_video = 2131099994;
		public static final int srec_video_center = 2131099995;
		public static final int srec_video_commentate = 2131099996;
		public static final int srec_video_narration = 2131099997;
		public static final int srec_video_processing = 2131099998;
		public static final int srec_video_quality = 2131099999;
		public static final int srec_video_quality_play = 2131100000;
		public static final int srec_video_status_0 = 2131100001;
		public static final int srec_video_status_1 = 2131100002;
		public static final int srec_video_status_2 = 2131100003;
		public static final int srec_video_status_3 = 2131100004;
		public static final int srec_video_status_4 = 2131100005;
		public static final int srec_video_status_5 = 2131100006;
		public static final int srec_video_sum = 2131100007;
		public static final int srec_video_title_is_needed = 2131100008;
		public static final int srec_video_uploaded = 2131100009;
		public static final int srec_wechat = 2131100010;
		public static final int srec_wechatmoments = 2131100011;
		public static final int srec_yes = 2131100012;
		public static final int srec_you_are_not_in_wifi_envi = 2131100013;
		public static final int ssdk_alipay = 2131100014;
		public static final int ssdk_alipay_client_inavailable = 2131100015;
		public static final int ssdk_bluetooth = 2131100016;
		public static final int ssdk_douban = 2131100017;
		public static final int ssdk_dropbox = 2131100018;
		public static final int ssdk_email = 2131100019;
		public static final int ssdk_evernote = 2131100020;
		public static final int ssdk_facebook = 2131100021;
		public static final int ssdk_facebookmessenger = 2131100022;
		public static final int ssdk_facebookmessenger_client_inavailable = 2131100023;
		public static final int ssdk_flickr = 2131100024;
		public static final int ssdk_foursquare = 2131100025;
		public static final int ssdk_google_plus_client_inavailable = 2131100026;
		public static final int ssdk_googleplus = 2131100027;
		public static final int ssdk_instagram = 2131100028;
		public static final int ssdk_instagram_client_inavailable = 2131100029;
		public static final int ssdk_instapager_email_or_password_incorrect = 2131100030;
		public static final int ssdk_instapaper = 2131100031;
		public static final int ssdk_instapaper_email = 2131100032;
		public static final int ssdk_instapaper_login = 2131100033;
		public static final int ssdk_instapaper_logining = 2131100034;
		public static final int ssdk_instapaper_pwd = 2131100035;
		public static final int ssdk_kaixin = 2131100036;
		public static final int ssdk_kakaostory = 2131100037;
		public static final int ssdk_kakaostory_client_inavailable = 2131100038;
		public static final int ssdk_kakaotalk = 2131100039;
		public static final int ssdk_kakaotalk_client_inavailable = 2131100040;
		public static final int ssdk_laiwang = 2131100041;
		public static final int ssdk_laiwang_client_inavailable = 2131100042;
		public static final int ssdk_laiwangmoments = 2131100043;
		public static final int ssdk_line = 2131100044;
		public static final int ssdk_line_client_inavailable = 2131100045;
		public static final int ssdk_linkedin = 2131100046;
		public static final int ssdk_mingdao = 2131100047;
		public static final int ssdk_mingdao_share_content = 2131100048;
		public static final int ssdk_neteasemicroblog = 2131100049;
		public static final int ssdk_oks_cancel = 2131100050;
		public static final int ssdk_oks_confirm = 2131100051;
		public static final int ssdk_oks_contacts = 2131100052;
		public static final int ssdk_oks_multi_share = 2131100053;
		public static final int ssdk_oks_pull_to_refresh = 2131100054;
		public static final int ssdk_oks_refreshing = 2131100055;
		public static final int ssdk_oks_release_to_refresh = 2131100056;
		public static final int ssdk_oks_share = 2131100057;
		public static final int ssdk_oks_share_canceled = 2131100058;
		public static final int ssdk_oks_share_completed = 2131100059;
		public static final int ssdk_oks_share_failed = 2131100060;
		public static final int ssdk_oks_sharing = 2131100061;
		public static final int ssdk_pinterest = 2131100062;
		public static final int ssdk_pinterest_client_inavailable = 2131100063;
		public static final int ssdk_plurk = 2131100064;
		public static final int ssdk_pocket = 2131100065;
		public static final int ssdk_qq = 2131100066;
		public static final int ssdk_qq_client_inavailable = 2131100067;
		public static final int ssdk_qzone = 2131100068;
		public static final int ssdk_renren = 2131100069;
		public static final int ssdk_share_to_facebook = 2131100070;
		public static final int ssdk_share_to_googleplus = 2131100071;
		public static final int ssdk_share_to_mingdao = 2131100072;
		public static final int ssdk_share_to_qq = 2131100073;
		public static final int ssdk_share_to_qzone = 2131100074;
		public static final int ssdk_share_to_qzone_default = 2131100075;
		public static final int ssdk_shortmessage = 2131100076;
		public static final int ssdk_sinaweibo = 2131100077;
		public static final int ssdk_sohumicroblog = 2131100078;
		public static final int ssdk_sohusuishenkan = 2131100079;
		public static final int ssdk_tencentweibo = 2131100080;
		public static final int ssdk_tumblr = 2131100081;
		public static final int ssdk_twitter = 2131100082;
		public static final int ssdk_use_login_button = 2131100083;
		public static final int ssdk_vkontakte = 2131100084;
		public static final int ssdk_website = 2131100085;
		public static final int ssdk_wechat = 2131100086;
		public static final int ssdk_wechat_client_inavailable = 2131100087;
		public static final int ssdk_wechatfavorite = 2131100088;
		public static final int ssdk_wechatmoments = 2131100089;
		public static final int ssdk_weibo_oauth_regiseter = 2131100090;
		public static final int ssdk_weibo_upload_content = 2131100091;
		public static final int ssdk_whatsapp = 2131100092;
		public static final int ssdk_whatsapp_client_inavailable = 2131100093;
		public static final int ssdk_yixin = 2131100094;
		public static final int ssdk_yixin_client_inavailable = 2131100095;
		public static final int ssdk_yixinmoments = 2131100096;
		public static final int ssdk_youdao = 2131100097;
	}
	
	public static final class raw {
		public static final int smssdk_pydb = 2131034112;
	}
	
	/** drawable类
	 * 
	 */
	public static final class drawable {
		public final static int smssdk_back_arrow = 2130837684;
		public final static int smssdk_back_arrow2 = 2130837685;
		public final static int smssdk_btn_disenable = 2130837686;
		public final static int smssdk_btn_enable = 2130837687;
		public final static int smssdk_cl_divider = 2130837688;
		public final static int smssdk_clear_search = 2130837689;
		public final static int smssdk_corners_bg = 2130837690;
		public final static int smssdk_corners_bg_nor = 2130837691;
		public final static int smssdk_corners_bg_pre = 2130837692;
		public final static int smssdk_country_bg_selector = 2130837693;
		public final static int smssdk_country_group_scroll_down = 2130837694;
		public final static int smssdk_country_group_scroll_up = 2130837695;
		public final static int smssdk_cp_default_avatar = 2130837696;
		public final static int smssdk_default_avatar = 2130837697;
		public final static int smssdk_dialog_back = 2130837698;
		public final static int smssdk_dialog_bg = 2130837699;
		public final static int smssdk_dialog_btn_back = 2130837700;
		public final static int smssdk_dialog_btn_nor = 2130837867;
		public final static int smssdk_dialog_btn_pre = 2130837868;
		public final static int smssdk_edittext_bg_selector = 2130837701;
		public final static int smssdk_input_bg_focus = 2130837702;
		public final static int smssdk_input_bg_normal = 2130837703;
		public final static int smssdk_input_bg_special_focus = 2130837704;
		public final static int smssdk_input_bg_special_normal = 2130837705;
		public final static int smssdk_search_icon = 2130837706;
		public final static int smssdk_sharesdk_icon = 2130837707;
		public final static int srec_add_comment_back_land = 2130837710;
		public final static int srec_audio_commentate = 2130837711;
		public final static int srec_back_arr = 2130837712;
		public final static int srec_back_arr_blue_base = 2130837713;
		public final static int srec_bine_phone = 2130837714;
		public final static int srec_click_for_more = 2130837715;
		public final static int srec_comment_back = 2130837716;
		public final static int srec_commentate_bound = 2130837717;
		public final static int srec_comments = 2130837718;
		public final static int srec_comments_back_land = 2130837719;
		public final static int srec_crop_sb_item_back = 2130837720;
		public final static int srec_crop_sb_item_back_nor = 2130837869;
		public final static int srec_default_user_icon = 2130837721;
		public final static int srec_dialog_bg = 2130837870;
		public final static int srec_dislike = 2130837722;
		public final static int srec_download_land = 2130837723;
		public final static int srec_edit_profile_back = 2130837724;
		public final static int srec_edit_share_content_base = 2130837725;
		public final static int srec_fluency_back = 2130837726;
		/** 关注
		 * 
		 */
		public final static int srec_follow = 2130837727;
		public final static int srec_game_news_thumb_back = 2130837728;
		public final static int srec_gray_circle = 2130837729;
		public final static int srec_ic_menu_rotate = 2130837730;
		public final static int srec_like = 2130837731;
		public final static int srec_like_back = 2130837732;
		public final static int srec_like_liked_back = 2130837733;
		public final static int srec_local_video_narrator_back = 2130837734;
		public final static int srec_local_video_title_edit_back_base = 2130837735;
		public final static int srec_local_video_title_edit_et_back_base = 2130837736;
		public final static int srec_local_video_upload_back_base = 2130837737;
		public final static int srec_localvideo_land = 2130837738;
		public final static int srec_login_input_nick = 2130837739;
		public final static int srec_login_input_password = 2130837740;
		public final static int srec_logout = 2130837741;
		public final static int srec_main_share_progress = 2130837742;
		public final static int srec_myvideo_land = 2130837743;
		public final static int srec_offline_preview_more_base = 2130837744;
		public final static int srec_pause_video_base = 2130837745;
		public final static int srec_pause_video_icon_base = 2130837746;
		public final static int srec_photo_crop_bound = 2130837747;
		public final static int srec_photo_picker_alb_land = 2130837748;
		public final static int srec_photo_picker_bg_land = 2130837749;
		public final static int srec_photo_picker_cam_land = 2130837750;
		public final static int srec_plat_facebook_icon = 2130837751;
		public final static int srec_plat_sina_icon = 2130837752;
		public final static int srec_plat_tencent_icon = 2130837753;
		public final static int srec_plat_twitter_icon = 2130837754;
		public final static int srec_plat_wechat_session_icon = 2130837755;
		public final static int srec_plat_wechat_timeline_icon = 2130837756;
		public final static int srec_play_video_base = 2130837757;
		public final static int srec_play_video_circle_base = 2130837758;
		public final static int srec_play_video_icon_base = 2130837759;
		public final static int srec_profile_conf = 2130837760;
		public final static int srec_profile_conf_bg_land = 2130837761;
		public final static int srec_profile_conf_port = 2130837762;
		public final static int srec_profile_local_video_back = 2130837763;
		public final static int srec_profile_nick_bg_land = 2130837764;
		public final static int srec_prt_header_back = 2130837765;
		public final static int srec_pull_to_refresh = 2130837766;
		public final static int srec_raw_video_more = 2130837767;
		public final static int srec_recomm_play = 2130837768;
		public final static int srec_recomm_play_video_circle = 2130837769;
		public final static int srec_recomm_play_video_icon = 2130837770;
		public final static int srec_report_back = 2130837771;
		public final static int srec_report_cancel_back = 2130837772;
		public final static int srec_report_dim = 2130837871;
		public final static int srec_sb_close_base = 2130837773;
		public final static int srec_sb_info = 2130837774;
		public final static int srec_sb_item_back = 2130837775;
		public final static int srec_sb_item_back_nor = 2130837872;
		public final static int srec_sb_item_back_pre = 2130837873;
		public final static int srec_sb_play = 2130837776;
		public final static int srec_sb_share = 2130837777;
		public final static int srec_settings_land = 2130837778;
		public final static int srec_share_btn_back = 2130837779;
		public final static int srec_share_close_btn_back = 2130837780;
		public final static int srec_share_edit_back = 2130837781;
		public final static int srec_share_online_video = 2130837782;
		public final static int srec_share_panel_back = 2130837783;
		public final static int srec_share_share_back_left_bottom = 2130837784;
		public final static int srec_share_share_back_left_top = 2130837785;
		public final static int srec_share_share_back_right_bottom = 2130837786;
		public final static int srec_share_share_back_right_top = 2130837787;
		public final static int srec_share_thumb_back = 2130837788;
		public final static int srec_share_thumb_back_port = 2130837789;
		public final static int srec_share_video = 2130837790;
		public final static int srec_share_video_platforms_back = 2130837791;
		public final static int srec_show_less = 2130837792;
		public final static int srec_show_more = 2130837793;
		public final static int srec_show_oks = 2130837794;
		public final static int srec_signin_account_back = 2130837795;
		public final static int srec_signin_btn_back = 2130837796;
		public final static int srec_signout_btn_back = 2130837797;
		public final static int srec_start = 2130837798;
		public final static int srec_start_gray = 2130837799;
		public final static int srec_tick = 2130837800;
		public final static int srec_title_back_base = 2130837801;
		public final static int srec_ve_add_an = 2130837802;
		public final static int srec_ve_add_narration = 2130837803;
		public final static int srec_ve_add_vn = 2130837804;
		public final static int srec_ve_from = 2130837805;
		public final static int srec_ve_progress = 2130837806;
		public final static int srec_ve_progress_bg = 2130837807;
		public final static int srec_ve_share = 2130837808;
		public final static int srec_ve_to = 2130837809;
		public final static int srec_ve_trim_bg = 2130837810;
		public final static int srec_video_center_setting = 2130837811;
		public final static int srec_video_commentate = 2130837812;
		public final static int srec_video_detail_dislike = 2130837813;
		public final static int srec_video_detail_like = 2130837814;
		public final static int srec_video_fluency_fl_land = 2130837815;
		public final static int srec_video_fluency_fl_sel_land = 2130837816;
		public final static int srec_video_fluency_hd_land = 2130837817;
		public final static int srec_video_fluency_hd_sel_land = 2130837818;
		public final static int srec_video_fluency_or_land = 2130837819;
		public final static int srec_video_fluency_or_sel_land = 2130837820;
		public final static int srec_video_fluency_sd_land = 2130837821;
		public final static int srec_video_fluency_sd_sel_land = 2130837822;
		public final static int srec_video_item_comms_land = 2130837823;
		public final static int srec_video_item_left_bg_land = 2130837824;
		public final static int srec_video_item_likes_land = 2130837825;
		public final static int srec_video_item_likes_liked_land = 2130837826;
		public final static int srec_video_item_right_bottom_bg_land = 2130837827;
		public final static int srec_video_item_right_top_bg_land = 2130837828;
		public final static int srec_video_item_views_land = 2130837829;
		public final static int srec_vp_bar_fullscr = 2130837830;
		public final static int srec_vp_bar_toview = 2130837831;
		public final static int srec_vp_play_base = 2130837832;
		public final static int srec_vp_sb_bg = 2130837833;
		public final static int srec_vp_sb_bg_progress = 2130837834;
		public final static int srec_vp_sb_thumb = 2130837835;
		public final static int srec_vp_stop_base = 2130837836;
		public final static int ssdk_auth_title_back = 2130837837;
		public final static int ssdk_back_arr = 2130837838;
		/** oks Logo
		 * 
		 */
		public final static int ssdk_logo = 2130837839;
		public final static int ssdk_oks_classic_check_checked = 2130837840;
		public final static int ssdk_oks_classic_check_default = 2130837841;
		/** ShareSDK的facebook
		 * 
		 */
		public final static int ssdk_oks_classic_facebook = 2130837842;
		public final static int ssdk_oks_classic_platform_cell_back = 2130837843;
		public final static int ssdk_oks_classic_platfrom_cell_back_nor = 2130837874;
		public final static int ssdk_oks_classic_platfrom_cell_back_sel = 2130837875;
		public final static int ssdk_oks_classic_progressbar = 2130837844;
		public final static int ssdk_oks_classic_sinaweibo = 2130837845;
		public final static int ssdk_oks_classic_wechat = 2130837846;
		public final static int ssdk_oks_classic_wechatmoments = 2130837847;
		public final static int ssdk_oks_ptr_ptr = 2130837848;
		public final static int ssdk_title_div = 2130837849;
	}
	
	/** 颜色类型
	 * 
	 */
	public static final class color {
		public final static int smssdk_black = 2131492972;
		public final static int smssdk_gray = 2131492973;
		public final static int smssdk_gray_press = 2131492974;
		public final static int smssdk_lv_item_divider = 2131492975;
		public final static int smssdk_lv_item_selector = 2131492976;
		public final static int smssdk_lv_title_color = 2131492977;
		public final static int smssdk_lv_tv_color = 2131492978;
		/** 透明色
		 * 
		 */
		public final static int smssdk_transparent = 2131492979;
		public final static int smssdk_white = 2131492980;
	}
	
	/** 资源数组类型
	 * 
	 */
	public static final class array {
		/** 国家组a
		 * 
		 */
		public final static int smssdk_country_group_a = 2131165184;
		/** 国家组b
		 * 
		 */
		public final static int smssdk_country_group_b = 2131165185;
		/** 国家组c
		 * 
		 */
		public final static int smssdk_country_group_c = 2131165186;
		/** 国家组d
		 * 
		 */
		public final static int smssdk_country_group_d = 2131165187;
		/** 国家组e
		 * 
		 */
		public final static int smssdk_country_group_e = 2131165188;
		/** 国家组f
		 * 
		 */
		public final static int smssdk_country_group_f = 2131165189;
		/** 国家组g
		 * 
		 */
		public final static int smssdk_country_group_g = 2131165190;
		/** 国家组h
		 * 
		 */
		public final static int smssdk_country_group_h = 2131165191;
		/** 国家组i
		 * 
		 */
		public final static int smssdk_country_group_i = 2131165192;
		/** 国家组j
		 * 
		 */
		public final static int smssdk_country_group_j = 2131165193;
		/** 国家组k
		 * 
		 */
		public final static int smssdk_country_group_k = 2131165194;
		/** 国家组l
		 * 
		 */
		public final static int smssdk_country_group_l = 2131165195;
		/** 国家组m
		 * 
		 */
		public final static int smssdk_country_group_m = 2131165196;
		/** 国家组n
		 * 
		 */
		public final static int smssdk_country_group_n = 2131165197;
		/** 国家组o
		 * 
		 */
		public final static int smssdk_country_group_o = 2131165198;
		/** 国家组p
		 * 
		 */
		public final static int smssdk_country_group_p = 2131165199;
		/** 国家组q
		 * 
		 */
		public final static int smssdk_country_group_q = 2131165200;
		/** 国家组r
		 * 
		 */
		public final static int smssdk_country_group_r = 2131165201;
		/** 国家组s
		 * 
		 */
		public final static int smssdk_country_group_s = 2131165202;
		/** 国家组t
		 * 
		 */
		public final static int smssdk_country_group_t = 2131165203;
		/** 国家组u
		 * 
		 */
		public final static int smssdk_country_group_u = 2131165204;
		/** 国家组v
		 * 
		 */
		public final static int smssdk_country_group_v = 2131165205;
		/** 国家组w
		 * 
		 */
		public final static int smssdk_country_group_w = 2131165206;
		/** 国家组x
		 * 
		 */
		public final static int smssdk_country_group_x = 2131165207;
		/** 国家组y
		 * 
		 */
		public final static int smssdk_country_group_y = 2131165208;
		/** 国家组z
		 * 
		 */
		public final static int smssdk_country_group_z = 2131165209;
	}
	
	public static final class plurals {
		public final static int srec_before_x_days = 2131230720;
		public final static int srec_before_x_hour = 2131230721;
		public final static int srec_before_x_minutes = 2131230722;
		public final static int srec_before_x_monthes = 2131230723;
		public final static int srec_before_x_years = 2131230724;
		public final static int srec_there_are_x_local_videos = 2131230725;
		public final static int srec_view_x_times = 2131230726;
		public final static int srec_x_videos = 2131230727;
	}
}
