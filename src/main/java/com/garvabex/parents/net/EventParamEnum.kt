/*
 * Lists the app's named analytics events as enum constants, each paired with the exact string held
 * in eventName. The enum has no methods, so callers pick a constant and read eventName; the
 * string, not the constant's name, is the value that leaves this type. Constants are grouped by
 * screen or feature under short header comments. Their strings use several prefixes, such as
 * family_, app_learning_, mfront_posterSys_ and tech_key_point_, plus a few with no prefix. No
 * entry refers to another, and nothing here checks that strings are unique or follow one pattern.
 */
package com.garvabex.parents.net

/**
 * eventName is the only state per constant and is fixed when the constant is built, so editing a
 * string changes what every caller gets, while renaming a constant changes only its Kotlin
 * identifier. The built-in valueOf matches the identifier, not eventName:
 * valueOf("FAMILY_CLICK_SETTING") succeeds, but valueOf("family_click_setting") throws
 * IllegalArgumentException. To find a constant from its string, search values() comparing
 * eventName. Each ordinal is the constant's position in this list, so inserting an entry shifts
 * the ordinals of every entry below it.
 */
enum class EventParamEnum(val eventName: String) {
    //登录页面
    FAMILY_TOUCH_LOGIN("family_touch_login"),
    /**
     * In most of the login entries the string is the constant name in lower case, for example
     * FAMILY_CLICK_WECHAT_LOGIN gives "family_click_wechat_login".
     */
    FAMILY_CLOSE_LOGIN_WINDOW("family_close_login_window"),
    FAMILY_CLICK_WECHAT_LOGIN("family_click_wechat_login"),
    FAMILY_CLICK_PHONE_LOGIN("family_click_phone_login"),
    FAMILY_AUTH_WECHAT_LOGIN("family_auth_wechat_login"),
    FAMILY_BINDING_PHONE("family_binding_phone"),
    FAMILY_BINDING_PHONE_CLOSE("family_binding_phone_close"),
    FAMILY_VERIFY_LOGIN_CLOSE("family_verify_login_close"),
    FAMILY_BINDING_PHONE_GET_VERIFY("family_binding_phone_get_verify"),
    /**
     * The name ends in GET_VERIFY but the string ends in get_code, so a string cannot be rebuilt
     * by lower-casing a constant name; read eventName instead.
     */
    FAMILY_VERIFY_LOGIN_GET_VERIFY("family_verify_login_get_code"),
    FAMILY_BINDING_PHONE_INPUT_VERIFY_RETURN("family_binding_phone_input_verify_return"),
    FAMILY_VERIFY_LOGIN_INPUT_CODE("family_verify_login_input_code"),
    FAMILY_CLICK_WECHAT_RESULT("family_click_wechat_result"),
    /**
     * The string keeps a capital B in isBind. Kotlin string equality is case-sensitive by default,
     * so an all-lower-case copy would not match it.
     */
    FAMILY_WECHAT_LOGIN_ISBIND_PHONE("family_wechat_login_isBind_phone"),
    FAMILY_CLICK_PHONE_RESULT("family_click_phone_result"),
    /**
     * The WeChat and phone set-password entries come in pairs whose strings differ only in the
     * wechat or phone segment, so each flow reports under its own string.
     */
    FAMILY_WECHAT_SET_PASSWORD_SKIP("family_wechat_set_password_skip"),
    FAMILY_PHONE_SET_PASSWORD_SKIP("family_phone_set_password_skip"),
    FAMILY_WECHAT_SET_PASSWORD_CONFIRM("family_wechat_set_password_confirm"),
    FAMILY_PHONE_SET_PASSWORD_CONFIRM("family_phone_set_password_confirm"),

    /**
     * These password-login entries extend one stem with nothing, _return or _result, giving three
     * separate strings.
     */
    FAMILY_CLICK_PASSWORD_LOGIN("family_click_password_login"),
    FAMILY_CLICK_PASSWORD_LOGIN_RETURN("family_click_password_login_return"),
    FAMILY_CLICK_PASSWORD_LOGIN_RESULT("family_click_password_login_result"),
    FAMILY_RETRIEVE_PASSWORD("family_retrieve_password"),
    FAMILY_RETRIEVE_PASSWORD_RETURN("family_retrieve_password_return"),
    FAMILY_RETRIEVE_PASSWORD_RETURN_CONFIRM("family_retrieve_password_return_confirm"),
    FAMILY_PASSWORD_LOGIN_VERIFY("family_password_login_verify"),

    //个人中心页面
    FAMILY_ENTER_PAGE_MINE("family_enter_page_mine"),
    /**
     * Despite the MINE prefix in its name, this string starts family_mine_ rather than
     * family_enter_page_, matching the click entries below.
     */
    FAMILY_MINE_CLICK_MESSAGE("family_mine_click_message"),

    FAMILY_CLICK_MY_CHILD("family_click_my_child"),
    FAMILY_MY_CHILD_INFO_CHANGE_SVE("family_my_child_info_change_save"),

    FAMILY_CLICK_SET_STUDENT_ACCOUNT("family_click_set_student_account"),
    FAMILY_STUDENT_ACCOUNT_CHANGE("family_student_account_change"),

    /**
     * These click entries all follow family_click_<item>; the scholarship string here is distinct
     * from the family_personal_scholarship_click string further down.
     */
    FAMILY_CLICK_ONLINE_SERVICE("family_click_online_service"),
    FAMILY_CLICK_ORDER("family_click_order"),
    FAMILY_CLICK_EXPRESS_CHECK("family_click_express_check"),
    FAMILY_CLICK_SCHOLARSHIP("family_click_scholarship"),
    FAMILY_CLICK_GIVE_LESSON("family_click_give_lesson"),
    FAMILY_CLICK_HELP_CUSTOMERSERVICE("family_click_help_customerservice"),

    FAMILY_CLICK_SETTING("family_click_setting"),
    FAMILY_CLICK_ABOUT("family_click_about"),

    //系统设定
    LEARNING_SYSTEMSETTING_LIMITS_CANCEL_CLICK("family_systemSetting_limits_cancel_click"),

    //课程详情
    FAMILY_ENTER_PAGE_MINE_COURSE("family_enter_page_mine_course"),
    /**
     * Course-related entries mix enter_page strings for page visits with click strings for taps
     * inside them.
     */
    FAMILY_CLICK_UNDERSTAND_COURSE_BUY("family_click_understand_course_buy"),
    FAMILY_ENTER_PAGE_COURSE_DETAIL("family_enter_page_course_detail"),
    FAMILY_CLICK_CHECK_NOTES("family_click_check_notes"),
    FAMILY_CLICK_CLASS_EXERCISE("family_click_class_exercise"),

    //	班级成绩单

    FAMILY_CLICK_CLASS_REPORT("family_click_class_report"),

    //等级，单元页面
    FAMILY_ENTER_PAGE_LEVEL("family_enter_page_level"),
    FAMILY_ENTER_PAGE_UNIT("family_enter_page_unit"),

    /**
     * Teacher photo, QR code save and WeChat copy each have their own string. The order-flow
     * teacher entries further down use different strings for similar actions.
     */
    FAMILY_CLICK_TEACHER_PHOTO("family_click_teacher_photo"),
    FAMILY_CLICK_SAVE_QRCODE("family_click_save_qrcode"),
    FAMILY_COPY_WECHAT("family_copy_wechat"),


    //marketing
    FAMILY_ENTER_PAGE_INDEX("family_enter_page_index"),
    /**
     * FAMILY_SHOW_BANNER maps to "family_homePage_banner_popup", which uses a camelCase homePage
     * segment that the other marketing strings in this group do not.
     */
    FAMILY_SHOW_BANNER("family_homePage_banner_popup"),
    FAMILY_CLICK_SLIDESHOW("family_click_slideshow"),
    FAMILY_CLICK_UNDERSTAND_COURSE("family_click_understand_course"),
    FAMILY_CLICK_COURSE_CONSULTANT("family_click_course_consultant"),
    FAMILY_CLICK_FIRST_PROGRAM_LESSON("family_click_first_program_lesson"),
    FAMILY_CLICK_VIDEO_ACQUAINTANCE_WALNUT("family_click_video_acquaintance_walnut"),
    FAMILY_CLICK_VIDEO_WORKS_SHOW("family_click_video_works_show"),
    FAMILY_CLICK_SHARE("family_click_share"),
    /**
     * The H5 share entry and the plain share entry are distinct strings, as are the friend and
     * timeline share targets below.
     */
    FAMILY_H5_CLICK_SHARE("family_h5_click_share"),
    FAMILY_CLICK_SHARE_FRIEND("family_click_share_friend"),
    FAMILY_CLICK_SHARE_TIMELINE("family_click_share_timeline"),


    //社区
    FAMILY_ENTER_COMMUNITY_PAGE("family_enter_community_page"),
    /**
     * The community tab strings follow family_community_<tab>_nav_click, while the constant names
     * put CLICK before the tab. Only the string form reaches callers.
     */
    FAMILY_COMMUNITY_CLICK_ARTICAL("family_community_article_nav_click"),
    FAMULY_COMMUNITY_CLICK_VIDEO("family_community_video_nav_click"),
    FAMILY_COMMINITY_CLICK_ACTIVITY("family_community_activity_nav_click"), //活动
    FAMILY_COMMINITY_CLICK_SERIES("family_community_series_nav_click"),//专栏

    /**
     * Opening an item in the community list uses content_click, not the nav_click pattern of the
     * tab entries above.
     */
    FAMILY_COMMINITY_CLICK_CONTENT("family_community_content_click"), //点击内容进入

    //专栏
    FAMILY_ENTER_SERIES_PAGE("family_enter_series_page"),
    /**
     * Series strings separate entering a page (enter_..._page) from clicks within it (..._click).
     */
    FAMILY_ENTER_SERIES_CONTENT_PAGE("family_enter_series_content_page"),
    FAMILY_SERIES_ENTER_CLICK("family_series_enter_click"),
    FAMILY_SERIES_CONTENT_CLICK("family_series_content_click"),


    //more
    FAMILY_TOUCH_UPDATE("family_touch_update"),
    FAMILY_VERSION_UPDATE_CHOICE("family_version_update_choice"),
    FAMILY_TOUCH_USER_AGREEMENT("family_touch_user_agreement"),
    FAMILY_USER_AGREEMENT_CHOICE("family_user_agreement_choice"),


    //评论列表
    FAMILY_MINE_CLICK_RECOMMEND_INVESTIGATE("family_mine_click_recommend_investigate"),
    FAMILY_MINE_CLICK_COMMENT("family_mine_click_comment"),

    //闪屏
    FAMILY_CLICK_FLASH_SCREEN("family_click_flash_screen"),
    /**
     * The flash-screen show, click and skip strings share the flash_screen stem but differ in
     * their leading verb.
     */
    FAMILY_SHOW_FLASH_SCREEN("family_show_flash_screen"),
    FAMILY_CLICK_FLASH_SCREEN_SKIP("family_click_flash_screen_skip"),


    //文章
    FAMILY_ARTICLE_EXPOSE("family_article_expose"),
    //弹窗
    FAMILY_TOUCH_INFOMATION("family_touch_information"),
    /**
     * Open and refuse share the family_information_ stem with the touch entry just above them.
     */
    FAMILY_INFOMATION_OPEN("family_information_open"),
    FAMILY_INFOMATION_REFUSE("family_information_refuse"),

    //商品/支付/购买
    FAMILY_ORDER_COMMODITYDETAILS_PAGEONLOAD("family_order_commodityDetails_pageOnload"), //加载完好埋
    FAMILY_ORDER_PAYMENT_PAGEONLOAD("family_order_payment_pageOnload"), //加载
    FAMILY_ORDER_PAYMENT_PAYNOW_CLICK("family_order_payment_paynow_click"), //点击购买
    FAMILY_ORDER_PAYMENT_PAYNOW_RESPONSE("family_order_payment_paynow_response"), //成功失败回调
    FAMILY_ORDER_PAYMENT_PAGEEXIT("family_order_payment_pageExit"), //退出页面
    FAMILY_ORDER_PAYMENT_PAGEEXIT_CONFIRM("family_order_payment_pageExit_confirm"), //点击确定页面

    //添加老师
    FAMILY_COURSE_ADDTEACHER_PAGEONLOAD("family_course_addTeacher_pageOnload"), //加载

    /**
     * These names say ORDER while the page-load entry above uses course in its string. The two
     * kinds of entries do not share a stem.
     */
    FAMILY_ORDER_ADDTEACHER_QRCODE_LONGPRESS("family_order_addTeacher_qrcode_longPress"),
    FAMILY_ORDER_ADDTEACHER_COPYWECHATID("family_order_addTeacher_copyWechatId"),

    //活动弹窗
    FAMILY_HOMEPAGE_ACTIVEPOPUP_EXPOSURE("family_homePage_active_popup"),
    FAMILY_HOMEPAGE_ACTIVE_POPUP_CLICK("family_homePage_activePopup_joinNow"),
    FAMILY_HOMEPAGE_ACTIVE_POPUP_CLOSE("family_homePage_activePopup_close"),

    /**
     * The name says ENTER_PAGE, but the string is "family_pointsMall_click".
     */
    FAMILY_ENTER_PAGE_MALL_CLICK("family_pointsMall_click"),

    //个人中心
    FAMILY_PERSONAL_ACTIVEBANNER("family_personal_activeBanner_click"),
    FAMILY_PERSONAL_MYCHILD_NICKNAME("family_personal_childInfo_nickName"),
    FAMILY_PERSONAL_MYCHILD_NICKNAME_CONFIRM("family_personal_childInfo_nickName_confirm"),
    FAMILY_PERSONAL_MYCHILD_NICKNAME_STYLE("family_personal_childInfo_nickName_style"),
    FAMILY_PERSONAL_MYCHILD_REALNAME("family_personal_childInfo_realName"),
    FAMILY_PERSONAL_MYCHILD_REALNAME_CONFIRM("family_personal_childInfo_realName_confirm"),
    FAMILY_PERSONAL_MYCHILD_REALNAME_STYLE("family_personal_childInfo_realName_style"),

    //首页登录
    FAMILY_HOMEPAGE_LOGINAVATAR_CLICK("family_homePage_loginAvatar_click"),
    FAMILY_HOMEPAGE_LOGINTEXT_CLICK("family_homePage_loginText_click"),

    /**
     * The personal-centre entries here all follow family_personal_<item>_click, with the item in
     * camelCase.
     */
    FAMILY_PERSONAL_CREATEPOSTER_CLICK("family_personal_createPoster_click"),
    FAMILY_PERSONAL_WEEKLYSHARE_CLICK("family_personal_weeklyShare_click"),
    FAMILY_PERSONAL_BANNER_CLICK("family_personal_banner_click"),
    FAMILY_PERSONAL_CREDITS_CLICK("family_personal_credits_click"),
    FAMILY_PERSONAL_SCHOLARSHIP_CLICK("family_personal_scholarship_click"),
    FAMILY_PERSONAL_MYQUOTA_CLICK("family_personal_myQuota_click"),
    FAMILY_PERSONAL_INVITERECORD_CLICK("family_personal_inviteRecord_click"),

    //开课提示
    FAMILY_HOMEPAGE_LOGINSTART_CLICKCLOSE("family_homePage_loginStart_clickClose"),
    FAMILY_HOMEPAGE_LOGINSTART("family_homePage_loginStart"),


    //我的课程
    FAMILY_ENTER_PAGE_MINE_COURSE_ALLCOURSE("family_enter_page_mine_course_allCourse"),
    FAMILY_ENTER_PAGE_MINE_COURSE_CARD("family_enter_page_mine_course_card"),
    FAMILY_CLICK_PAGE_MINE_COURSE_TODAY("family_click_page_mine_course_today"),
    //查看待办
    FAMILY_ENTER_PAGE_MINE_COURSE_UNDONE("family_enter_page_mine_course_unDone"),
    FAMILY_ENTER_PAGE_MINE_COURSE_UNDONE_CLICKCARD("family_enter_page_mine_course_unDone_clickCard"),
    //成绩页中
    FAMILY_CLICK_PAGE_MINE_COURSE_CHECKNOTES("family_click_page_mine_course_checkNotes"),
    FAMILY_CLICK_PAGE_MINE_COURSE_CLASSREPORT("family_click_page_mine_course_classReport"),
    //家长陪学
    FAMILY_CLICK_PAGE_MINE_COURSE_PARENTSACCOMPANY("family_companionLearning_click"),
    FAMILY_COMPANIONLEARNING_ENTER_PAGE("family_companionLearning_successEnter_page"),
    /**
     * The entranceExist suffix appears on several features in this enum, here and in the home-page
     * group further down.
     */
    FAMILY_COMPANIONLEARNING_ENTRANCEEXIST("family_companionLearning_entranceExist"),

    FAMILY_MINE_MESSAGECARD_CLICK("family_mine_messageCard_click"),
    FAMILY_ENTER_PAGE_PAGEONLOAD("family_enter_page_pageOnload"),
    /**
     * The address click and the no-address toast are separate payment strings; the toast one uses
     * noAddress in camelCase.
     */
    FAMILY_PAGE_INDEX_BUYCARD_CLICK("family_page_index_buyCard_click"),
    FAMILY_ORDER_PAYMENT_ADDRESS_CLICK("family_order_payment_address_click"),
    FAMILY_ORDER_PAYMENT_NOADDRESS_TOAST("family_order_payment_noAddress_toast"),

    //导学模块
    FAMILY_HOMEPAGE_GUIDANCE_CLICK("family_homePage_guidance_click"),
    FAMILY_HOMEPAGE_GUIDANCE_FOLD_CLICK("family_homePage_guidance_fold_click"),
    //学员视频模块
    FAMILY_HOMEPAGE_STUDENTVIDEO_VIDEOCARD_CLICK("family_homePage_studentVideo_videoCard_click"),
    FAMILY_HOMEPAGE_PARENTSCOURSE_VIDEOCARD_CLICK("family_homePage_parentsCourse_videoCard_click"),
    //家长课堂模块
    FAMILY_HOMEPAGE_PARENTSCOURSE_MORE_CLICK("family_homePage_parentsCourse_more_click"),
    //专栏
    FAMILY_HOMEPAGE_COLUMN_ARTICLECARD_CLICK("family_homePage_column_articleCard_click"),
    FAMILY_HOMEPAGE_COLUMN_MOREARTICLE_CLICK("family_homePage_column_moreArticle_click"),
    FAMILY_HOMEPAGE_LEARNINGSITUATION_COMPANIONLEARNING_CLICK("family_homePage_learningSituation_companionLearning_click"),
    FAMILY_HOMEPAGE_LEARNINGSITUATION_CLASSREPORT_CLICK("family_homePage_learningSituation_classReport_click"),

    /**
     * The student-video and parents-course entries each pair a play_start string with a
     * play_complete string, plus like-click strings.
     */
    FAMILY_STUDENTVIDEO_ACTIVITYBAR_CLICK("family_studentVideo_activitybar_click"),
    FAMILY_STUDENTVIDEO_LIKE_CLICK("family_studentVideo_like_click"),
    FAMILY_STUDENTVIDEO_PLAY_START("family_studentVideo_play_start"),
    FAMILY_STUDENTVIDEO_PLAY_COMPLETE("family_studentVideo_play_complete"),
    FAMILY_PARENTSCOURSE_VIDEO_LIKE_CLICK("family_parentsCourse_video_like_click"),
    FAMILY_PARENTSCOURSE_PLAY_START("family_parentsCourse_play_start"),
    FAMILY_PARENTSCOURSE_PLAY_COMPLETE("family_parentsCourse_play_complete"),
    FAMILY_COLUMN_ARTICLECARD_CLICK("family_column_articleCard_click"),
    /**
     * This is one of the few comments in the group explaining an entry; the string still follows
     * the family_click_ pattern.
     */
    FAMILY_CLICK_REMOTE_NOTIFICATION("family_click_remote_notification"), //通知栏点击跳转
    FAMILY_HOMEPAGE_GUIDANCE_ENTRANCEEXIST("family_homePage_guidance_entranceExist"),
    /**
     * These three entranceExist strings are the longest in the file. Each keeps its camelCase
     * segments exactly as written.
     */
    FAMILY_HOMEPAGE_LEARNINGSITUATION_COMPANIONLEARNING_ENTRANCEEXIST("family_homePage_learningSituation_companionLearning_entranceExist"),//家长陪学入口
    FAMILY_HOMEPAGE_LEARNINGSITUATION_CLASSREPORT_ENTRANCEEXIST("family_homePage_learningSituation_classReport_entranceExist"),//课程成绩单入口
    FAMILY_STUDENTVIDEO_ACTIVITYBAR_ENTRANCEEXIST("family_studentVideo_activitybar_entranceExist"),//学员视频活动入口

    /**
     * The change-class and refund entries follow family_click_apply_<action>.
     */
    FAMILY_CLICK_APPLY_CHANGE_CLASS("family_click_apply_change_class"),//更改班级
    FAMILY_CLICK_APPLY_REFUND("family_click_apply_refund"),//申请退款

    FAMILY_INFORMATION_MESSAGECENTER_OPEN_CLICK("family_information_messageCenter_open_click"),//消息中心点击
    FAMILY_ENTER_APP_BUYSTATE("family_enter_app_buyState"),

    RONGYUN_CONNECT_STATE("rongyun_comnect_state"),

    /**
     * LEARNING_COURSELIST constants map to strings starting app_learning_courseList_. The app_
     * prefix appears in the string but not in the constant name.
     */
    LEARNING_COURSELIST_MAINLIST_ENTER("app_learning_courseList_mainList_enter"),
    LEARNING_COURSELIST_SUBJECTTAB_CLICK("app_learning_courseList_subjectTab_click"),
    LEARNING_COURSELIST_ALL_CLICK("app_learning_courseList_all_click"),
    LEARNING_COURSELIST_LEVELSELECTION_CLICK("app_learning_courseList_levelSelection_click"),
    LEARNING_COURSELIST_MISSEDCLASSES_CLICK("app_learning_courseList_missedClasses_click"),
    LEARNING_COURSELIST_UNITCARD_CLICK("app_learning_courseList_unitCard_click"),
    LEARNING_COURSELIST_NOCLASSCARD_CLICK("app_learning_courseList_noClassCard_click"),

    LEARNING_COURSELIST_TEACHERCARD_CLICK("app_learning_courseList_teacherCard_click"),
    LEARNING_COURSELIST_COURSEPURCHASE_CLICK("app_learning_courseList_coursePurchase_click"),
    LEARNING_COURSELIST_ALLCOURSELISTPAGE_ENTER("app_learning_courseList_allCourseListPage_enter"),

    /**
     * The string spelling is kept exactly as written here. Callers matching on it must use
     * eventName rather than typing the text again.
     */
    LEARNING_COURSELIST_CANLENDARMODEL_CLICK("app_learning_courseList_canlendarModel_click"),
    LEARNING_COURSELIST_SINGLELEVELCOURSELIST_CLICK("app_learning_courseList_singleLevelCourseList_click"),
    LEARNING_COURSELIST_RETURN_CLICK("app_learning_courseList_return_click"),
    LEARNING_COURSELIST_SINGLELEVELCOURSELISTPAGE_ENTER("app_learning_courseList_singleLevelCourseListPage_enter"),

    /**
     * The unit-content click string lacks the courseList segment, while the page-enter string
     * below keeps it.
     */
    LEARNING_UNITCONTENT_CLICK("app_learning_unitContent_click"),
    LEARNING_COURSELIST_UNITCONTENTPAGE_ENTER("app_learning_courseList_unitContentPage_enter"),

    /**
     * Video-player strings start app_learning_class_video_. Several names ending in CLICK map to
     * strings without click, for example LEARNING_COURSE_DETAIL_VIDEOPLAY_PLAY_CLICK gives
     * "app_learning_class_video_play".
     */
    LEARNING_COURSE_DETAIL_VIDEOPLAY_PLAY_CLICK("app_learning_class_video_play"),
    LEARNING_COURSE_DETAIL_VIDEOPLAY_PAUSE_CLICK("app_learning_class_video_pause"),
    LEARNING_COURSE_DETAIL_VIDEOPLAY_END_CLICK("app_learning_class_video_end"),
    LEARNING_COURSE_DETAIL_VIDEOPLAY_RETURN_CLICK("app_learning_class_video_returnButton_click"),
    LEARNING_COURSE_DETAIL_VIDEOPLAY_ADJUST_VOLUME_CLICK("app_learning_class_video_adjustVolume"),
    LEARNING_COURSE_DETAIL_VIDEOPLAY_ADJUST_BRIGHTNESS_CLICK("app_learning_class_video_adjustBrightness"),
    LEARNING_COURSE_DETAIL_VIDEOPLAY_LOCK_STREEN_BUTTO_CLICK("app_learning_class_video_lockScreenButton_click"),
    LEARNING_COURSE_DETAIL_VIDEOPLAY_FORWARD_CLICK("app_learning_class_video_forward"),
    LEARNING_COURSE_DETAIL_VIDEOPLAY_REWIND_CLICK("app_learning_class_video_rewind"),
    LEARNING_COURSE_DETAIL_VIDEOPLAY_BACK10_CLICK("app_learning_class_video_back10s_click"),
    /**
     * Source and definition switching each come as a pair: the tap string, then the same string
     * with _confirm added.
     */
    LEARNING_COURSE_DETAIL_VIDEOPLAY_SWITCH_CIRCUIT_CLICK("app_learning_class_video_switchSource"),
    LEARNING_COURSE_DETAIL_VIDEOPLAY_SWITCH_CLEARITY_CLICK("app_learning_class_video_switchDefinition"),
    LEARNING_COURSE_DETAIL_VIDEOPLAY_SWITCH_CIRCUIT_CONFIRM("app_learning_class_video_switchSource_confirm"),
    LEARNING_COURSE_DETAIL_VIDEOPLAY_SWITCH_CLEARITY_CONFIRM("app_learning_class_video_switchDefinition_confirm"),
    LEARNING_COURSE_DETAIL_VIDEOPLAY_PLAY_ERROR("app_learning_class_video_playError"),
    /**
     * The name ends in BUFFERE, but the string ends in waiting.
     */
    LEARNING_COURSE_DETAIL_VIDEOPLAY_PLAY_BUFFERE("app_learning_class_video_waiting"),
    LEARNING_COURSE_DETAIL_VIDEOPLAY_EXIT_CONFIRM("app_learning_class_video_exit_confirm"),
    LEARNING_COURSE_DETAIL_VIDEOPLAY_ALL_CHAPTER_LIST_CLICK("app_learning_class_video_allChapterList_click"),

    /**
     * The IDE update strings use the app_learning_courseList_ide_update stem even though the
     * constants are named COURSE_DETAIL.
     */
    LEARNING_COURSE_DETAIL_IDE_UPDATE("app_learning_courseList_ide_update"),
    LEARNING_COURSE_DETAIL_IDE_UPDATE_SUCCESS("app_learning_courseList_ide_update_success"),
    LEARNING_COURSE_DETAIL_IDE_UPDATE_JUMP("app_learning_courseList_ide_update_jump"),

    LEARNING_COURSE_DETAIL_IDE_UPDATE_FAIL_POPUP("app_learning_courseList_ide_update_fail_popup"),
    LEARNING_COURSE_DETAIL_IDE_UPDATE_FAIL_POPUP_CANCEL("app_learning_courseList_ide_update_fail_popup_cancel"),
    LEARNING_COURSE_DETAIL_IDE_UPDATE_FAIL_POPUP_TRY("app_learning_courseList_ide_update_fail_popup_try"),

    /**
     * The SDCARD_LOW names map to ram_shortage_popup strings, so the constant names and their
     * strings describe the condition differently.
     */
    LEARNING_COURSE_DETAIL_IDE_UPDATE_SDCARD_LOW("app_learning_courseList_ide_update_ram_shortage_popup"),
    LEARNING_COURSE_DETAIL_IDE_UPDATE_SDCARD_LOW_KNOW("app_learning_courseList_ide_update_ram_shortage_popup_know"),
    LEARNING_COURSE_DETAIL_IDE_UPDATE_UPDATE_FAIL_REASON("app_learning_courseList_ide_update_fail"),


    /**
     * The assist strings keep IM in upper case inside app_learning_assist_IM_, so case-sensitive
     * matching must keep it.
     */
    APP_LEARNING_ASSIST_IM_CONTACTTEACHER_OFFLINE_CLICK("app_learning_assist_IM_contactTeacher_offline_click"),
    APP_LEARNING_ASSIST_IM_CONTACTTEACHER_CLOSE("app_learning_assist_IM_contactTeacher_close"),
    APP_LEARNING_ASSIST_IM_EMOJI_CLICK("app_learning_assist_IM_emoji_click"),
    APP_LEARNING_ASSIST_IM_EMOJICHOICE_CLICK("app_learning_assist_IM_emojiChoice_click"),
    APP_LEARNING_ASSIST_IM_WORDS_CLICK("app_learning_assist_IM_words_click"),

    APP_LEARNING_ASSIST_IM_WORDSSEND_CLICK("app_learning_assist_IM_wordsSend_click"),
    APP_LEARNING_ASSIST_IM_SCREENSHOTSEND_CLICK("app_learning_assist_IM_screenshotSend_click"),
    APP_LEARNING_ASSIST_IM_RECORD_CLICK("app_learning_assist_IM_record_click"),

    APP_LEARNING_ASSIST_IM_RECORDSTART_CLICK("app_learning_assist_IM_recordStart_click"),
    /**
     * The record and resend entries extend the same stem; only recordSend uses a _result suffix.
     */
    APP_LEARNING_ASSIST_IM_RECORDSEND_RESULT("app_learning_assist_IM_recordSend_result"),
    APP_LEARNING_ASSIST_IM_RESEND_CLICK("app_learning_assist_IM_resend_click"),

    APP_LEARNING_ASSIST_IM_MSGRECEIVE("app_learning_assist_IM_msgReceive"),
    APP_LEARNING_ASSIST_IM_PICTUREOPEN_CLICK("app_learning_assist_IM_pictureOpen_click"),
    APP_LEARNING_ASSIST_IM_VOICELISTEN_CLICK("app_learning_assist_IM_voiceListen_click"),


    /**
     * The tips strings share the app_learning_tips_ prefix and mix camelCase segments, such as
     * pageShowUp and TipSwitch with a capital T.
     */
    APP_LEARNING_TIPS_RECIEVE("app_learning_tips_recieve"),
    APP_LEARNING_TIPS_PAGESHOWUP("app_learning_tips_pageShowUp"),
    APP_LEARNING_TIPS_PAGE_CLOSE("app_learning_tips_page_close"),

    APP_LEARNING_TIPS_TIPSWITCH_CLICK("app_learning_tips_TipSwitch_click"),
    APP_LEARNING_TIPS_RECORDSTART_CLICK("app_learning_tips_recordStart_click"),
    APP_LEARNING_TIPS_RECORDPAUSE_CLICK("app_learning_tips_recordPause_click"),
    APP_LEARNING_TIPS_RECORDKEEP_CLICK("app_learning_tips_recordKeep_click"),
    APP_LEARNING_TIPS_RECORD_END("app_learning_tips_record_end"),
    APP_LEARNING_TIPS_PICTUREOPEN_CLICK("app_learning_tips_pictureOpen_click"),
    APP_LEARNING_TIPS_PICTURESWITCH("app_learning_tips_pictureSwitch"),
    APP_LEARNING_TIPS_VIDEOSTART_CLICK("app_learning_tips_videoStart_click"),
    APP_LEARNING_TIPS_VIDEO_END("app_learning_tips_video_end"),


    /**
     * These class strings reuse the app_learning_class_ prefix; the s3 segment appears only in the
     * first two.
     */
    APP_LEARNING_CLASS_S3_TIPS_CLICK("app_learning_class_s3_tips_click"),
    APP_LEARNING_CLASS_S3_ASSIST_IM_CLICK("app_learning_class_s3_assist_IM_click"),
    APP_LEARNING_CLASS_VIDEO_REPLAY("app_learning_class_video_replay"),
    APP_LEARNING_CLASS_OTHERVIDEO_REPLAY("app_learning_class_otherVideo_replay"),

    //错误信息上报
    HTPTRACENETWORKERROR("HtpTraceNetworkError"),
    /**
     * The entry above maps to "HtpTraceNetworkError", the only string here in that case style with
     * no underscores. This cloud storage string uses plain snake_case.
     */
    CLOUD_STORAGE_FAILED("cloud_storage_failed"),

    //用户信息补充页
    FAMILY_PERSONALINFO_AFTERLOGIN_PAGEONLOAD("family_personalInfo_afterLogIn_pageOnload"),
    FAMILY_PERSONALINFO_AFTERLOGIN_SUBMITBUTTON_CLICK("family_personalInfo_afterLogIn_submitButton_click"),
    FAMILY_PERSONALINFO_AFTERLOGIN_SKIP_CLICK("family_personalInfo_afterLogIn_skip_click"),

    FAMILY_POPUP_AFTERPERSONALINFO_CONTINUE_CLICK("family_popup_afterpersonalInfo_continue_click"),
    FAMILY_POPUP_AFTERPERSONALINFO_NO_CLICK("family_popup_afterpersonalInfo_no_click"),

    /**
     * The afterClassZero popup entries cover show, submit and close, each as its own string.
     */
    FAMILY_PERSONALINFO_AFTERCLASSZERO_POPUPSHOWUP("family_personalInfo_afterClassZero_popupShowUp"),
    FAMILY_PERSONALINFO_AFTERCLASSZERO_SUBMIT_CLICK("family_personalInfo_afterClassZero_submit_click"),
    FAMILY_PERSONALINFO_AFTERCLASSZERO_POPUPCLOSE_CLICK("family_personalInfo_afterClassZero_popupClose_click"),

    /**
     * The afterClassOne certificate entries separate popup display, the get button and close from
     * the submit entry.
     */
    FAMILY_PERSONALINFO_AFTERCLASSONE_CERTIFICATE_POPUPSHOWUP("family_personalInfo_afterClassOne_certificate_popupShowUp"),
    FAMILY_PERSONALINFO_AFTERCLASSONE_CERTIFICATE_GETBUTTON_CLICK("family_personalInfo_afterClassOne_certificate_getButton_click"),
    FAMILY_PERSONALINFO_AFTERCLASSONE_CERTIFICATECLOSE_CLICK("family_personalInfo_afterClassOne_certificateClose_click"),
    FAMILY_PERSONALINFO_AFTERCLASSONE_SUBMIT_CLICK("family_personalInfo_afterClassOne_submit_click"),

    //海报
    POSTER_PAGE_ONLOAD("mfront_posterSys_pageOnload"),
    /**
     * The poster strings use the mfront_posterSys_ prefix. POSTER_PRODUCE maps to
     * producePosterClick, while POSTER_CREATE_SUCCESS maps to createPoster_click.
     */
    POSTER_PRODUCE("mfront_posterSys_producePosterClick"),
    POSTER_PERSONAL_NEW_ENTRANCE("mfront_posterSys_onPosterClick"),

    /**
     * The invite-words entries cover popup, copy, change and close under mfront_posterSys_.
     */
    POSTER_SHARE_ONLOAD("mfront_posterSys_successPageOnload"),
    POSTER_SHARE("mfront_posterSys_appShareClick"),
    POSTER_INVATE_WORD_SHOW("mfront_posterSys_inviteWordsPopup"),
    POSTER_COPY_INVATE_WORD("mfront_posterSys_copyInviteWords_click"),
    POSTER_CHANGE_INVATE_WORD("mfront_posterSys_inviteWordsChange"),
    POSTER_CLOSE_INVATE_WORD("mfront_posterSys_inviteWordsClose"),

    /**
     * The create page has its own onload string, separate from the share page's successPageOnload.
     */
    POSTER_CREATE_POSTER_ONLOAD("mfront_posterSys_createPageOnload"),
    POSTER_UPLOAD_PHOTO("mfront_posterSys_upload_click"),
    POSTER_CHANGE_TEMPLETE("mfront_posterSys_switch_click"),
    POSTER_CREATE_SUCCESS("mfront_posterSys_createPoster_click"),


    // 技术关键点打点
    APP_SRART("family_app_strart"),
    /**
     * page_show, element_click and element_show have no prefix, so the string alone does not
     * identify a page or element.
     */
    PAGE_SHOW("page_show"),
    ELEMENT_CLICK("element_click"),
    ELEMENT_SHOW("element_show"),
    // 课程内容上课中打点
    COURSE_BEGAIN("tech_key_point_course_begin"),
    /**
     * The last entry has no trailing comma, so adding an entry after it needs one here. Declaring
     * members in the enum body would also need a semicolon after the final entry.
     */
    COURSE_ERROR("tech_key_point_course_error")


}
