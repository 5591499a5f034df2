package com.evtazo.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Description：工具类
 */
public class MessageUtils {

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
        switch (iError) {
            case -1:
                showShortMsg(mContext, "此卡不存在");
                break;
            case -2:
                showLongMsg(mContext, "服务器的账户余额与卡中余额不符");
                break;
            case -3:
                showShortMsg(mContext, "账户余额超限");
                break;
            case -4:
                showShortMsg(mContext, "账户余额不足");
                break;

            case -5:
                showShortMsg(mContext, "圈存金额不符");
                break;
            case -6:
                showShortMsg(mContext, "验证用户失败");
                break;

            case -7:
                showShortMsg(mContext, "会话ID错误");
                break;
            case -8:
                showShortMsg(mContext, "解析json字符串失败");
                break;

            case -9:
                showShortMsg(mContext, "未知错误1");
                break;
            case -10:
                showShortMsg(mContext, "手机已挂失");
                break;
            case -11:
                showShortMsg(mContext, "未知错误2");
                break;
            case -12:
                showShortMsg(mContext, "未知错误3");
                break;

            case -13:
                showShortMsg(mContext, "写入数据库失败");
                break;
            case -14:
                showShortMsg(mContext, "用户名或密码输入错误");
                break;
            case -15:
                showShortMsg(mContext, "修改密码失败");
                break;

            case -99:
                showShortMsg(mContext, "未连接到数据库");
                break;
            case -200:
                showShortMsg(mContext, "连接服务器失败");
                break;
            case -1000:
                showShortMsg(mContext, "不存在此用户名");
                break;
            case -1001:
                showShortMsg(mContext, "密码验证失败");
                break;
            case -1002:
                showShortMsg(mContext, "该号已经被注册过");
                break;
            case -1003:
                showShortMsg(mContext, "获取验证码失败");
                break;

            case -1004:
                showShortMsg(mContext, "验证码验证失败");
                break;
            case -1005:
                showShortMsg(mContext, "多卡错误");
                break;
            case -1006:
                showShortMsg(mContext, "不存在此卡");
                break;
            case -1007:
                showShortMsg(mContext, "该卡已经被绑定");
                break;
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
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示较长的toast消息
     * @param mContext
     * @param msg
     */
    public static void showLongMsg(Context mContext, String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }
}
