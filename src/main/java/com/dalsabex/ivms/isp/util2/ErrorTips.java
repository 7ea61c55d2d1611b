/*
 * Maps a numeric error code to a Chinese message for the user. Several codes share one message,
 * and any code not listed gets the unknown-error text.
 */
package com.dalsabex.ivms.isp.util2;

public class ErrorTips {

	public static String getErrorTip(int errorCode)
	{
		String tip = "";
		switch (errorCode)
		{
			// Codes 10000 and 20006 share the network-error text, just as 20003 and 20004 share
			// the parameter and SDK-version text.
			case 10000:
			case 20006:
			{
				tip = "网络异常";
			}
				break;
			case 20003:
			case 20004:
			{
				tip = "参数异常，SDK版本过低";
			}
				break;
			case 20026:
			{
				tip = "视频广场不存在该视频 ";
			}
				break;
			case 10004:
			{
				tip = "用户名或者密码错误";
			}
				break;
			case 10007:
			{
				tip = "调用次数达到上限";
			}
				break;
			case 10011:
			{
				tip = "未开通萤石云服务";
			}
				break;
			case 10009:
			{
				tip = "签名参数错误";
			}
				break;
			case 10001:
			{
				tip = "参数错误";
			}
				break;
			case 10017:
			{
				tip = "appKey不存在";
			}
				break;
			case 10008:
			{
				tip = "签名错误";
			}
				break;
			case 10006:
			{
				tip = "ip受限";
			}
				break;
			case 10013:
			{
				tip = "应用没有权限调用此接口";
			}
				break;
			case 10002:
			{
				tip = "accessToken异常或请求方法不存在";
			}
				break;
			case 10005:
			{
				tip = "appKey异常";
			}
				break;
			case 1041:
			{
				tip = "获取验证码过于频繁";
			}
				break;
			case 1001:
			{
				tip = "用户名不合法";
			}
				break;
			case 1002:
			{
				tip = "用户名已被占用";
			}
				break;
			case 1003:
			{
				tip = "密码不合法";
			}
				break;
			case 1004:
			{
				tip = "密码为同一字符";
			}
				break;
			case 1005:
			{
				tip = "密码错误次数过多，半小时后再试";
			}
				break;
			case 1006:
			{
				tip = "手机号码已经被注册";
			}
				break;
			case 1007:
			{
				tip = "手机号未注册";
			}
				break;
			case 1008:
			{
				tip = "手机号码不合法";
			}
				break;
			case 1009:
			{
				tip = "用户名与手机不匹配";
			}
				break;
			case 1010:
			{
				tip = "获取验证码失败";
			}
				break;
			case 1011:
			{
				tip = "验证码错误";
			}
				break;
			case 1012:
			{
				tip = "验证码失效";
			}
				break;
			case 1013:
			{
				tip = "用户不存在";
			}
				break;
			case 1014:
			{
				tip = "密码不正确";
			}
				break;
			case 1021:
			{
				tip = "验证参数异常";
			}
				break;
			case 1043:
			{
				tip = "手机验证码输入错误超过规定次数";
			}
				break;
			// A code of -1 shows the same server-error message as 50000.
			case 50000:
			case -1:
			{
				tip = "服务器异常";
			}
				break;
			case 49999:
			{
				tip = "数据异常";
			}
				break;
			// Any unlisted code, e.g. 99999, gets the unknown-error text; this is the last branch,
			// so it needs no break.
			default:
			{
				tip ="未知错误";
			}

		}
		return tip;
	}
	
}
