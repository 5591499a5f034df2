/*
 * Declares the request-building method and the constants that the client's binary protocol and its
 * HTTP side share; gen_req turns a command code and a payload into a frame, and every other member
 * is a constant read by name. The constants fall into groups: server hosts and ports, web
 * endpoints, card type and status codes with display names, character and plate lookup tables,
 * paired command codes with group bounds, frame markers, error numbers and money limits. Most are
 * compile-time constants that are copied into the classes using them, so changing one means
 * recompiling those classes. SERVER_IP, the values built from it and the Environment paths are
 * instead computed once, when the interface is first initialized.
 */
package com.pelriza.uxapp.protocol;

import android.os.Environment;

public interface IProtocol {
    /**
     * Implementations return a complete frame for cmd, using the first len bytes of data as
     * payload.
     */
    byte[] gen_req(int command, int length, byte[] data);

    /*
     * PLATFORM Server Configuration
     */
    public static final String SERVER_IP = System.getProperty("uxapp.server.host", "203.0.113.10");
    /**
     * Unlike SERVER_IP, which the uxapp.server.host system property can override, the backup and
     * upgrade hosts are fixed; the property is read only once, when the interface initializes, so
     * it must be set before any field here is first read.
     */
    public static final String BAK_SERVER_IP = "203.0.113.10";
    public static final String UPGRADE_IP = "203.0.113.10";
    public static final int SERVER_PORT = 20000;
    /**
     * SERVER_WEB_PORT is combined with SERVER_IP below to build APP_UPGRADE_FILE_FULLPATH.
     */
    public static final int SERVER_WEB_PORT = 20080;
    public static final int MQTT_SERVER_PORT = 20010;
    public static final int CONN_TYPE = 0;
    /**
     * The image and recording download URLs end with a slash, so a file name is appended directly
     * to them.
     */
    public static final String APP_DOWNLOAD_IMAGE_URL = "http://www.parking-portal.example/images/header/";
    public static final String APP_UPLOAD_SPEEX_URL = "http://www.parking-portal.example/query-uploadRec.html";
    public static final String APP_DOWNLOAD_SPX_URL = "http://www.parking-portal.example/file/rec/back/";
    public static final String APP_FESTIVAL_URL = "http://www.parking-portal.example/activity-ajaxGetActivityList.html";
    public static final String APP_UPLOAD_IMAGE_URL = "http://www.parking-portal.example/query-uploadHeader.html";
    /**
     * Ends with the tel_num query parameter, so the caller appends the phone number as its value.
     */
    public static final String APP_FEEDBACK_URL = "http://www.parking-portal.example/feedback-ajaxGetUnreadFeedback.html?tel_num=";

    /*
     * Protocol Parser
     */
    public static final String TAKE_PHOTO = "";
    /**
     * Parallel to PELRIZA_CARD_TYPE_STR: the flag at index i is named by the string at index i. Both
     * arrays must keep the same length (10) and order, which also matches the PELRIZA_CT_*_FLAG
     * values below.
     */
    public static final int PELRIZA_CARD_TYPE[] = new int[]{0x00, 0x69, 0x5a, 0x4b, 0x4e, 0x3c, 0x2d, 0x1e, 0x0f,
            0x78};
    /**
     * To name a flag read from a card, find its index in PELRIZA_CARD_TYPE and read the same index
     * here; for example 0x4b is at index 3, which gives "充值卡".
     */
    public static final String PELRIZA_CARD_TYPE_STR[] = new String[]{"空卡", "临时卡", "公务卡", "充值卡", "加油卡",
            "考勤卡", "转账卡", "复位卡", "管理卡", "贵宾卡"};
    /**
     * Parallel to PELRIZA_CARD_STATUS_STR and equal to the PELRIZA_CS_*_MASK values. For example, 0xaa
     * at index 2 pairs with "出车".
     */
    public static final int PELRIZA_CARD_STATUS[] = new int[]{0x00, 0x55, 0xaa, 0xff};
    public static final String PELRIZA_CARD_STATUS_STR[] = new String[]{"待定", "禁用", "出车", "进车"};

    /**
     * Indexed by a character code: digits 1 to 9 sit at indices 1 to 9, "0" at 10, letters A to Z
     * at 11 to 36, and "-", "." and "/" at 37 to 39. So code 11 gives "A", and any code above 39
     * is out of range.
     */
    public static final String CHAR_CODE[] = new String[]{"", "1", "2", "3", "4", "5", "6", "7", "8",
            "9", "0", "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z", "-", ".", "/"};

    /**
     * Indexed by a region code like CHAR_CODE, with the first real entry "京" at index 1 and the
     * last at index 54; a code above 54 is out of range.
     */
    public static final String PLATE_CODE[] = new String[]{"", "京", "津", "冀", "晋", "蒙", "辽", "吉", "黑", "沪",
            "苏", "浙", "皖", "闽", "赣", "鲁", "豫", "鄂", "湘", "粤", "桂",
            "琼", "蜀", "渝", "黔", "滇", "藏", "陕", "甘", "青", "宁", "新",
            "台", "港", "澳", "甲", "乙", "丙", "丁", "戊", "使", "消", "林", "金",
            "金", "陆", "军", "海", "空", "云", "贵",
            "川", "午", "未", "申"};
    /*
     * Server Configuration
     */
    public static final String APP_UPGRADE_FILE_FULLPATH = "http://" + SERVER_IP + ":" + SERVER_WEB_PORT + "/"
            + "UXApp.apk";
    /**
     * APP_UPGRADE_FILE_FULLPATH above is assembled at initialization from SERVER_IP and
     * SERVER_WEB_PORT, so it follows an overridden host, whereas the version URL below is fixed.
     */
    public static final String APP_UPGRADE_FILE_NAME = "uxapp.apk";
    public static final String APP_UPGRADE_VERSION_FULLPATH = "http://www.parking-portal.example/app/android/version.php";
    public static final String APP_UPGRADE_VERSION_NAME = "version.txt";
    /**
     * Relative and ending with a slash; APP_RESOURCE_PATH also ends with a slash, so joining the
     * two gives the UXApp/head/ folder on external storage.
     */
    public static final String APP_RESOURCE_HEAD_PORTRAIT_PATH = "head/";

    /**
     * The File returned by Environment is turned into its path string by concatenation, and this
     * happens once at initialization. SD_PATH below has no trailing slash, so callers must add a
     * separator themselves.
     */
    public static final String APP_RESOURCE_PATH = Environment.getExternalStorageDirectory() + "/UXApp/"; // Resource
    // Path
    public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static final int MAXBUF = 1024; // 命令缓冲

    /*
     * 通讯命令字
     */
    public static final int CMD_APP_MIN = 0x0190;
    public static final int CMD_APP_MAX = 0x01f3;

    /**
     * Each command group owns a decimal range: auth 0 to 19, base 20 to 99, credit 100 to 199,
     * debit 200 to 299, check 300 to 399, and app 0x0190 to 0x01f3, which is 400 to 499. A code
     * therefore falls in exactly one group.
     */
    public static final int CMD_AUTH_MIN = 0x0000;
    public static final int CMD_AUTH_MAX = 0x0013;
    /**
     * Across the groups, every request code (_R) is even and its answer (_A) is that value plus
     * one, for example 0x0000 and 0x0001 here, or 0x01a8 and 0x01a9 for app login.
     */
    public static final int CMD_AUTH_LOGIN_R = 0x0000;// 业务-->车载
    public static final int CMD_AUTH_LOGIN_A = 0x0001;// 车载-->业务
    public static final int CMD_AUTH_LOGOUT_R = 0x0002;// 业务-->车载
    public static final int CMD_AUTH_LOGOUT_A = 0x0003;// 车载-->业务

    public static final int CMD_BASE_MIN = 20;
    public static final int CMD_BASE_MAX = 99;
    public static final int CMD_BASE_GET_PARKING_R = 20;
    public static final int CMD_BASE_GET_PARKING_A = 21;
    public static final int CMD_BASE_DLOPEN_MODULE_R = 22;
    public static final int CMD_BASE_DLOPEN_MODULE_A = 23;
    public static final int CMD_BASE_RELOAD_RATE_R = 24;
    public static final int CMD_BASE_RELOAD_RATE_A = 25;
    public static final int CMD_BASE_MOD_PASS_R = 26;
    public static final int CMD_BASE_MOD_PASS_A = 27;
    public static final int CMD_BASE_REG_HANDSET_R = 28;
    public static final int CMD_BASE_REG_HANDSET_A = 29;
    public static final int CMD_BASE_GET_TAG_INFO_R = 30;
    public static final int CMD_BASE_GET_TAG_INFO_A = 31;

    public static final int CMD_CREDIT_MIN = 100;
    public static final int CMD_CREDIT_MAX = 199;
    public static final int CMD_CREDIT_AUTH_R = 100;
    public static final int CMD_CREDIT_AUTH_A = 101;
    public static final int CMD_CREDIT_AFFIRM_R = 102;
    public static final int CMD_CREDIT_AFFIRM_A = 103;
    public static final int CMD_CREDIT_GET_DEPOSIT_R = 104;
    public static final int CMD_CREDIT_GET_DEPOSIT_A = 105;
    public static final int CMD_CREDIT_AUTH_TAG_R = 106;
    public static final int CMD_CREDIT_AUTH_TAG_A = 107;
    public static final int CMD_CREDIT_SEND_DATA_R = 108;
    public static final int CMD_CREDIT_SEND_DATA_A = 109;
    public static final int CMD_CREDIT_ACTIVE_R = 110;
    public static final int CMD_CREDIT_ACTIVE_A = 111;

    public static final int CMD_DEBIT_MIN = 200;
    public static final int CMD_DEBIT_MAX = 299;
    public static final int CMD_DEBIT_INCAR_R = 200;
    public static final int CMD_DEBIT_INCAR_A = 201;
    public static final int CMD_DEBIT_AUTH_R = 202;
    public static final int CMD_DEBIT_AUTH_A = 203;
    public static final int CMD_DEBIT_AFFIRM_R = 204;
    public static final int CMD_DEBIT_AFFIRM_A = 205;
    public static final int CMD_DEBIT_SEND_DATA_R = 206;
    public static final int CMD_DEBIT_SEND_DATA_A = 207;
    public static final int CMD_DEBIT_INCAR_TAG_R = 208;
    public static final int CMD_DEBIT_INCAR_TAG_A = 209;
    public static final int CMD_DEBIT_AUTH_TAG_R = 210;
    public static final int CMD_DEBIT_AUTH_TAG_A = 211;
    public static final int CMD_DEBIT_POST_LOG_R = 212;
    public static final int CMD_DEBIT_POST_LOG_A = 213;
    public static final int CMD_DEBIT_SEND_INCAR_R = 214;
    public static final int CMD_DEBIT_SEND_INCAR_A = 215;
    public static final int CMD_DEBIT_SEND_ACTIVE_R = 216;
    public static final int CMD_DEBIT_SEND_ACTIVE_A = 217;

    public static final int CMD_CHECK_MIN = 300;
    public static final int CMD_CHECK_MAX = 399;
    public static final int CMD_CHECK_GET_PARKING_R = 300;
    public static final int CMD_CHECK_GET_PARKING_A = 301;
    public static final int CMD_CHECK_SEND_DATA_R = 302;
    public static final int CMD_CHECK_SEND_DATA_A = 303;
    public static final int CMD_CHECK_ISSUE_R = 304;
    public static final int CMD_CHECK_ISSUE_A = 305;

    /**
     * 0x0190 is 400, so this is the first code of the app range, and requests climb by two from
     * here.
     */
    public static final int CMD_APP_GET_CODE_R = 0x0190;
    public static final int CMD_APP_GET_CODE_A = 0x0191;
    public static final int CMD_APP_REGISTER_R = 0x0192;
    public static final int CMD_APP_REGISTER_A = 0x0193;
    public static final int CMD_APP_BINDING_CARD_R = 0x0194;
    public static final int CMD_APP_BINDING_CARD_A = 0x0195;
    public static final int CMD_APP_UNBINDING_CARD_R = 0x0196;
    public static final int CMD_APP_UNBINDING_CARD_A = 0x0197;
    public static final int CMD_APP_GET_BALANCE_R = 0x0198;
    public static final int CMD_APP_GET_BALANCE_A = 0x0199;
    public static final int CMD_APP_GET_DEBIT_R = 0x019a;
    public static final int CMD_APP_GET_DEBIT_A = 0x019b;
    public static final int CMD_APP_GET_CREDIT_R = 0x019c;
    public static final int CMD_APP_GET_CREDIT_A = 0x019d;
    public static final int CMD_APP_GET_PASS_R = 0x019e;
    public static final int CMD_APP_GET_PASS_A = 0x019f;
    public static final int CMD_APP_SUBSCRIPBE_R = 0x01a0;
    public static final int CMD_APP_SUBSCRIPBE_A = 0x01a1;
    public static final int CMD_APP_UNSUBSCRIPBE_R = 0x01a2;
    public static final int CMD_APP_UNSUBSCRIPBE_A = 0x01a3;
    public static final int CMD_APP_GET_MOD_PASS_R = 0x01a4;
    public static final int CMD_APP_GET_MOD_PASS_A = 0x01a5;
    public static final int CMD_APP_GET_FEEDBACK_R = 0x01a6;
    public static final int CMD_APP_GET_FEEDBACK_A = 0x01a7;
    public static final int CMD_APP_LOGIN_R = 0x01a8;
    public static final int CMD_APP_LOGIN_A = 0x01a9;
    public static final int CMD_APP_GET_VERSION_R = 0x01aa;
    public static final int CMD_APP_GET_VERSION_A = 0x01ab;
    public static final int CMD_APP_GET_BINDING_LIST_R = 0x01ac;
    public static final int CMD_APP_GET_BINDING_LIST_A = 0x01ad;
    public static final int CMD_APP_VERIFY_CODE_R = 0x01ae;
    public static final int CMD_APP_VERIFY_CODE_A = 0x01af;
    public static final int CMD_APP_UPDATE_CUSTOMER_R = 0x01b0;
    public static final int CMD_APP_UPDATE_CUSTOMER_A = 0x01b1;
    public static final int CMD_APP_GET_CUSTOMER_R = 0x01b2;
    public static final int CMD_APP_GET_CUSTOMER_A = 0x01b3;
    public static final int CMD_APP_UPDATE_CAR_R = 0x01b4;
    public static final int CMD_APP_UPDATE_CAR_A = 0x01b5;
    public static final int CMD_APP_GET_CAR_R = 0x01b6;
    public static final int CMD_APP_GET_CAR_A = 0x01b7;
    /**
     * LOAD_CAR_TYPE (0x01ba) is declared before GET_CAR_TYPE (0x01b8) but follows it in value;
     * only the values go into frames, so the order of declaration has no effect.
     */
    public static final int CMD_APP_LOAD_CAR_TYPE_R = 0x01ba;
    public static final int CMD_APP_LOAD_CAR_TYPE_A = 0x01bb;
    public static final int CMD_APP_GET_CAR_TYPE_R = 0x01b8;
    public static final int CMD_APP_GET_CAR_TYPE_A = 0x01b9;
    public static final int CMD_APP_CREATE_CAR_R = 0x01bc;
    public static final int CMD_APP_CREATE_CAR_A = 0x01bd;
    /**
     * No constant uses 0x01be to 0x01c1 or 0x01c4 to 0x01cf.
     */
    public static final int CMD_APP_DELETE_CAR_R = 0x01c2;
    public static final int CMD_APP_DELETE_CAR_A = 0x01c3;
    public static final int CMD_APP_ADD_REC_FILE_R = 0x01d0;
    public static final int CMD_APP_ADD_REC_FILE_A = 0x01d1;

    /**
     * 0xAAAA does not fit in a short, so the cast stores -21846, and PREFIX_A likewise stores
     * -13108. A value read as an unsigned int must be masked with 0xFFFF before it is compared
     * with them. Both bytes of each marker are equal, so byte order does not matter; gen_req
     * writes the same 0xAA and 0x55 bytes directly.
     */
    public static final short PREFIX_R = (short) 0xAAAA;
    public static final short SUFFIX_R = (short) 0x5555;
    /**
     * Answer frames carry 0xCCCC and 0x3333, so a reader can tell them apart from request frames
     * by their first two bytes.
     */
    public static final short PREFIX_A = (short) 0xCCCC;
    public static final short SUFFIX_A = (short) 0x3333;

    /**
     * Zero means success and every error number is negative: -1 to -15 cover card, balance,
     * handset and account errors, -99 a database connection failure, and -1000 to -1007 app-side
     * errors.
     */
    public static final int PELRIZA_ERRNO_OK = 0;
    public static final int PELRIZA_ERRNO_NOCARD = -1;
    public static final int PELRIZA_ERRNO_BALANCE_DISMATCH = -2;
    public static final int PELRIZA_ERRNO_BALANCE_OVERRUN = -3;
    public static final int PELRIZA_ERRNO_BALANCE_NOT_ENOUGH = -4;
    public static final int PELRIZA_ERRNO_CASH_OVERRUN = -5;
    public static final int PELRIZA_ERRNO_FAILED_AUTH_USER = -6;
    public static final int PELRIZA_ERRNO_ERR_SSID = -7;
    public static final int PELRIZA_ERRNO_ERR_PARSE_JSON = -8;
    public static final int PELRIZA_ERRNO_HANDSET_UNUSED = -9;
    public static final int PELRIZA_ERRNO_HANDSET_LOSS_REPORT = -10;
    public static final int PELRIZA_ERRNO_HANDSET_BLACKLIST = -11;
    public static final int PELRIZA_ERRNO_CAL_RATE = -12;
    public static final int PELRIZA_ERRNO_WRITE_DB = -13;
    public static final int PELRIZA_ERRNO_USER_OR_PASS_ERR = -14;
    public static final int PELRIZA_ERRNO_MOD_PASS = -15;

    public static final int PELRIZA_ERRNO_APP_NO_TELNUM = -1000;
    public static final int PELRIZA_ERRNO_APP_PASS_ERR = -1001;
    public static final int PELRIZA_ERRNO_APP_ALREADY_REGISTER = -1002;
    public static final int PELRIZA_ERRNO_APP_FAILED_TO_GET_CODE = -1003;
    public static final int PELRIZA_ERRNO_APP_FAILED_TO_VERIFY_CODE = -1004;
    public static final int PELRIZA_ERRNO_APP_MULTI_CARD = -1005;
    public static final int PELRIZA_ERRNO_APP_NO_CARD = -1006;
    public static final int PELRIZA_ERRNO_APP_BINDING_BINDED = -1007;

    /**
     * These equal the standard HTTP status codes 200 (OK) and 404 (Not Found).
     */
    public static final int PELRIZA_HTTP_RESPONSE_OK = 200;
    public static final int PELRIZA_HTTP_RESPONSE_ERROR = 404;

    public static final int PELRIZA_ERRNO_NO_CONNECT_DB = -99;
    // 与CardInfo.status对应
    public static final int PELRIZA_CS_UNDEF_MASK = 0x00; // 未定，车卡不参与通讯
    public static final int PELRIZA_CS_DISABLE_MASK = 0x55; // 禁用，允许进车，不允许出车
    public static final int PELRIZA_CS_ENABLE_MASK = 0xAA; // 出车，允许进车、出车
    public static final int PELRIZA_CS_FINISH_MASK = 0xFF; // 进车，表示已经出车又进车

    /**
     * These are small ordinals, not positions in PELRIZA_CARD_TYPE. Index 6 there is the counter
     * flag 0x2d, while PELRIZA_CT_RESET is 6. ADMIN and VIP are declared in swapped numeric order,
     * and no ordinal exists for the oiling card.
     */
    public static final int PELRIZA_CT_EMPTY = 0x00; // 空闲卡
    public static final int PELRIZA_CT_TEMP = 0x01; // 临时卡
    public static final int PELRIZA_CT_STUFF = 0x02; // 员工卡
    public static final int PELRIZA_CT_CASH = 0x03; // 现金卡
    public static final int PELRIZA_CT_DUTY = 0x04; // 考勤卡
    public static final int PELRIZA_CT_COUNTER = 0x05; // 计时卡
    public static final int PELRIZA_CT_RESET = 0x06; // 复位卡
    public static final int PELRIZA_CT_ADMIN = 0x08; // 管理卡
    public static final int PELRIZA_CT_VIP = 0x07; // VIP卡

    /**
     * One-byte flags, each equal to the PELRIZA_CARD_TYPE entry at the same position.
     */
    public static final int PELRIZA_CT_EMPTY_FLAG = 0x00; // 空闲卡
    public static final int PELRIZA_CT_TEMP_FLAG = 0x69; // 临时卡
    public static final int PELRIZA_CT_STUFF_FLAG = 0x5a; // 员工卡
    public static final int PELRIZA_CT_CASH_FLAG = 0x4b; // 现金卡
    public static final int PELRIZA_CT_OILING_FLAG = 0x4e; // 加油卡
    public static final int PELRIZA_CT_DUTY_FLAG = 0x3c; // 考勤卡
    public static final int PELRIZA_CT_COUNTER_FLAG = 0x2d; // 计时卡
    public static final int PELRIZA_CT_RESET_FLAG = 0x1e; // 复位卡
    public static final int PELRIZA_CT_ADMIN_FLAG = 0x0f; // 管理卡
    public static final int PELRIZA_CT_VIP_FLAG = 0x78; // VIP卡

    /**
     * Limits are floats; 2000 and 5000 are exact in float, but amounts computed in float
     * arithmetic may not be, so comparisons against these limits can be off by rounding.
     */
    public static final float MAX_CREDIT = 2000;
    public static final float MAX_DEBIT = 2000;
    public static final float MAX_BALANCE = 5000;// 临时卡的最大余额

    public static final int MAX_DEBIT_CLASS = 5;
    public static final int MAX_PARKING_PER_CONTRACTOR = 10;
}
