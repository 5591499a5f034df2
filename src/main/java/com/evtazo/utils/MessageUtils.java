/*
 * Turns numeric error codes into Toast pop-ups for the user. getErrorMsg maps a fixed set of plain
 * integer codes to fixed texts. showErrorMsgFromServer maps the server codes declared in
 * ConstUtils through the two helpers showShortMsg and showLongMsg at the end. Every path only
 * shows a message and returns nothing, so callers still handle the error themselves, and a code
 * that matches no case shows nothing at all. Every method builds a Toast, so call them from the
 * main thread with a Context that is still alive.
 */
package com.evtazo.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Description：工具类
 */
public class MessageUtils {

    /**
     * Matches the code against literal integers rather than named constants, and each listed value
     * shows one short Toast. For example, getErrorMsg(ctx, 100) shows the no-result text, while
     * getErrorMsg(ctx, 5) falls through to default and shows nothing.
     */
    public static void getErrorMsg(Context mContext, int iError) {
        switch (iError) {

            case 2:
                Toast.makeText(mContext, "网络连接错误", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(mContext, "网络数据错误", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Toast.makeText(mContext, "路线搜索起点或终点有歧义", Toast.LENGTH_SHORT).show();
                break;
            case 14:
                Toast.makeText(mContext, "地图移动完成事件", Toast.LENGTH_SHORT).show();
                break;
            case 15:
                Toast.makeText(mContext, "公交详情搜索事件", Toast.LENGTH_SHORT).show();
                break;
            case 16:
                Toast.makeText(mContext, "联想词搜索事件", Toast.LENGTH_SHORT).show();
                break;
            case 17:
                Toast.makeText(mContext, "反地理编码共享短url事件", Toast.LENGTH_SHORT).show();
                break;
            case 18:
                Toast.makeText(mContext, "poi共享短串", Toast.LENGTH_SHORT).show();
                break;
            case 100:
                Toast.makeText(mContext, "未找到搜索结果", Toast.LENGTH_SHORT).show();
                break;
            case 300:
                Toast.makeText(mContext, "授权验证失败", Toast.LENGTH_SHORT).show();
                break;
            // Codes that are not listed, including 0 and negative values, are ignored without any
            // message.
            default:
                break;
        }
    }

    /**
     * 根据错误代码显示有关错误提示信息
     * @param mContext
     * @param iError
     */
    public static void showErrorMsgFromServer(Context mContext, int iError) {
        // Case labels must be compile-time constants, and Java rejects two equal labels. So every
        // ConstUtils code used here has a distinct value, and a new code equal to an existing one
        // fails to compile instead of silently sharing a branch.
        switch (iError) {
            case ConstUtils.PELRIZA_ERRNO_NOCARD:
                showShortMsg(mContext, "此卡不存在");
                break;
            // This is the only server code shown with a long Toast, which gives the longer
            // balance-mismatch text more time on screen. All other codes go through showShortMsg.
            case ConstUtils.PELRIZA_ERRNO_BALANCE_DISMATCH:
                showLongMsg(mContext, "服务器的账户余额与卡中余额不符");
                break;
            case ConstUtils.PELRIZA_ERRNO_BALANCE_OVERRUN:
                showShortMsg(mContext, "账户余额超限");
                break;
            case ConstUtils.PELRIZA_ERRNO_BALANCE_NOT_ENOUGH:
                showShortMsg(mContext, "账户余额不足");
                break;

            case ConstUtils.PELRIZA_ERRNO_CASH_OVERRUN:
                showShortMsg(mContext, "圈存金额不符");
                break;
            case ConstUtils.PELRIZA_ERRNO_FAILED_AUTH_USER:
                showShortMsg(mContext, "验证用户失败");
                break;

            case ConstUtils.PELRIZA_ERRNO_ERR_SSID:
                showShortMsg(mContext, "会话ID错误");
                break;
            case ConstUtils.PELRIZA_ERRNO_ERR_PARSE_JSON:
                showShortMsg(mContext, "解析json字符串失败");
                break;

            // This code, PELRIZA_ERRNO_HANDSET_BLACKLIST and PELRIZA_ERRNO_CAL_RATE show numbered
            // unknown-error texts instead of a specific explanation. Only the number in the text
            // tells them apart on screen.
            case ConstUtils.PELRIZA_ERRNO_HANDSET_UNUSED:
                showShortMsg(mContext, "未知错误1");
                break;
            case ConstUtils.PELRIZA_ERRNO_HANDSET_LOSS_REPORT:
                showShortMsg(mContext, "手机已挂失");
                break;
            case ConstUtils.PELRIZA_ERRNO_HANDSET_BLACKLIST:
                showShortMsg(mContext, "未知错误2");
                break;
            case ConstUtils.PELRIZA_ERRNO_CAL_RATE:
                showShortMsg(mContext, "未知错误3");
                break;

            case ConstUtils.PELRIZA_ERRNO_WRITE_DB:
                showShortMsg(mContext, "写入数据库失败");
                break;
            case ConstUtils.PELRIZA_ERRNO_USER_OR_PASS_ERR:
                showShortMsg(mContext, "用户名或密码输入错误");
                break;
            case ConstUtils.PELRIZA_ERRNO_MOD_PASS:
                showShortMsg(mContext, "修改密码失败");
                break;

            case ConstUtils.PELRIZA_ERRNO_NO_CONNECT_DB:
                showShortMsg(mContext, "未连接到数据库");
                break;
            case ConstUtils.PELRIZA_ERRNO_APP_CONNECT_SERVER_FAILURE:
                showShortMsg(mContext, "连接服务器失败");
                break;
            case ConstUtils.PELRIZA_ERRNO_APP_NO_TELNUM:
                showShortMsg(mContext, "不存在此用户名");
                break;
            case ConstUtils.PELRIZA_ERRNO_APP_PASS_ERR:
                showShortMsg(mContext, "密码验证失败");
                break;
            case ConstUtils.PELRIZA_ERRNO_APP_ALREADY_REGISTER:
                showShortMsg(mContext, "该号已经被注册过");
                break;
            case ConstUtils.PELRIZA_ERRNO_APP_FAILED_TO_GET_CODE:
                showShortMsg(mContext, "获取验证码失败");
                break;

            case ConstUtils.PELRIZA_ERRNO_APP_FAILED_TO_VERIFY_CODE:
                showShortMsg(mContext, "验证码验证失败");
                break;
            case ConstUtils.PELRIZA_ERRNO_APP_MULTI_CARD:
                showShortMsg(mContext, "多卡错误");
                break;
            case ConstUtils.PELRIZA_ERRNO_APP_NO_CARD:
                showShortMsg(mContext, "不存在此卡");
                break;
            case ConstUtils.PELRIZA_ERRNO_APP_BINDING_BINDED:
                showShortMsg(mContext, "该卡已经被绑定");
                break;
            // Any other value shows nothing, so callers can pass every server code through without
            // checking it first.
            default:
                break;
        }
    }

    /**
     * 显示较短的toast消息
     * @param mContext
     * @param msg
     */
    public static void showShortMsg(Context mContext, String msg) {
        // Each call creates and shows a new Toast with no deduplication, so calling this in a loop
        // queues one pop-up per call.
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示较长的toast消息
     * @param mContext
     * @param msg
     */
    public static void showLongMsg(Context mContext, String msg) {
        // Works like showShortMsg but with Toast.LENGTH_LONG; above, it is used only for the
        // balance-mismatch message.
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }
}
