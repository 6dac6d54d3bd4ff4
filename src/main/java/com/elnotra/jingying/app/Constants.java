/*
 * Holds app-wide settings as static fields: server-relative API paths, the host they are joined
 * to, storage folders, string keys, a page size and broadcast action names. Other code reads them
 * directly; for example, WorkerIconAdapter joins host, headImagesPath and a user's picture path.
 * Only addCode is final, and every other field is a public static that any code can reassign at
 * runtime.
 */
package com.elnotra.jingying.app;

import android.os.Environment;

public class Constants {

	/**
	 * Like the other API paths it begins with "/" and is appended to host, which has no trailing
	 * slash.
	 */
	public static final String addCode = "/lr/api/v1/usertools/goaddUserPoint";

	public static String rongAppKey = "YOUR_RONG_APP_KEY";

	public static String rongAppSecret = "YOUR_RONG_APP_SECRET";

	public static String getToken = "/lr/api/v1/userregister/getRongYunUserToken";

	/**
	 * Each of these four holds a string equal to its own field name.
	 */
	public static String token = "token";

	public static String phonenum = "phonenum";

	public static String password = "password";

	public static String name = "name";

	public static int pageSise = 20;

	/**
	 * Evaluated once, when the class is first loaded, so both folders keep whatever external
	 * storage directory was reported at that moment. They end in "/", so a file name can be
	 * appended directly.
	 */
	public static String iconPath = Environment.getExternalStorageDirectory()
			+ "/jingying/icon/";

	public static String apkinstall = Environment.getExternalStorageDirectory()
			+ "/jingying/apk/";

	/**
	 * The image folders are server-relative too and end in "/", ready to take a file name after
	 * host.
	 */
	public static String bannerImagesPath = "/upload/bannerImages/";

	public static String headImagesPath = "/upload/";

	public static String companyImagesPath = "/upload/entLogo/";

	/**
	 * Base for every server-relative path in this class. It has no trailing slash, because each
	 * path supplies its own leading one.
	 */
	public static String host = "http://test.server.example:8880";

	// 轮播图
	public static String systemBanner = "/lr/api/v1/systemBanner/gogetSystemBanner";

	// 常规
	public static String task = "/lr/api/v1/task/getAuditedTask/";

	// 任务详情
	public static String workDetail = "/lr/api/v1/task/getTask/";

	// 雇员个数
	public static String works = "/lr/api/v1/task/getWorkerFriends/";

	// 评论列表
	public static String comment = "/lr/api/v1/taskComment/pageByTaskId/";

	// 任务id获得的公司的相关信息列表
	public static String companyDetail = "/lr/api/v1/task/getTaskByUserId/";

	// 筛选类型列表
	public static String taskType = "/lr/api/v1/task/getAllCategory/";

	// 筛选任务
	public static String taskselect = "/lr/api/v1/task/pageScreen/";

	// 看见过的工人列表
	public static String workssee = "/lr/api/v1/task/getTaskByFris/";

	// 确认名单
	public static String confirmed = "/lr/api/v1/taskApply/pageByUserAndSts/";

	/**
	 * Paths ending in "/" expect an id or a further segment to be appended. Those without one,
	 * such as userlogin, are complete endpoints.
	 */
	public static String taskDetail = "/lr/api/v1/task/";

	public static String userlogin = "/lr/api/v1/usertools/gogetuser";

	public static String getuniversity = "/lr/api/v1/university/gogetUniversity";

	public static String getplay = "/lr/api/v1/party/getPageParty/";

	public static String partyApply = "/lr/api/v1/partyApply/create/";

	public static String getPartyApply = "/lr/api/v1/party/pagePartyByApplyUserID/";

	public static String getMyParty = "/lr/api/v1/party/pagePartyByUserId/";

	// 关闭活动
	public static String closeParty = "/lr/api/v1/party/closeParty/";

	// 拒绝一起玩
	public static String rejectTogether = "/lr/api/v1/partyApply/wanjuApply/";

	// 创建party
	public static String createParty = "/lr/api/v1/party/create";

	// 更改个人信息
	public static String changeUserInfo = "/lr/api/v1/usertools/updateuser";

	public static String getPhoneCode = "/lr/api/v1/phoneCollect/genCaptchacodeByPhoneInFindPasswd";

	public static String checkCode = "/lr/api/v1/phoneCollect/checkPhonenumberInFindPasswd";

	// 反馈意见
	public static String feedback = "/lr/api/v1/usertools/createfeedback";

	// 用户角色
	public static String activityCode = "/lr/api/v1/usertools/gogetUserRole";

	// 积分详情
	public static String codeDeatil = "/lr/api/v1/usertools/gogetuserpointslog";

	// 行业
	public static String getCategoryInfo = "/lr/api/v1/category/getAllSubClass/";

	public static String getCityAeraInfo = "/lr/api/v1/category/getAllDist/";

	// 专业
	public static String getSubjectInfo = "/lr/api/v1/university/gogetSubjects";

	// 年级
	public static String gogetYears = "/lr/api/v1/university/gogetYears";

	// 雇员申请任务
	public static String taskApply = "/lr/api/v1/taskApply/create/";

	// 支付成功
	public static String confirmPayment = "/lr/api/v1/taskApply/userconfirmPayment/";

	// 创建评论
	public static String createtaskComment = "/lr/api/v1/taskComment/create";

	// 取消申请
	public static String cancleApply = "/lr/api/v1/taskApply/cancel/";

	// 根据手机号得到用户名
	public static String getUserName = "/lr/api/v1/usertools/gogetUsernameByPhonenumPasswd";

	// 上传头像
	public static String uploadhead = "/lr/api/v1/usertools/uploaduserpic";

	// 修改密码
	public static String changePassword = "/lr/api/v1/usertools/updateuserPasswd";

	// 找回密码
	public static String findPassword = "/lr/api/v1/usertools/changeUserPassword";

	// 每天签到
	public static String addSignDay = "/lr/api/v1/usertools/signinday";

	// 用户详情
	public static String userDetail = "/lr/api/v1/usertools/getUserById/";

	public static String canclePartyName = "/lr/api/v1/partyApply/cancelApply/";

	// 用户头像
	public static String getUserIcon = "/lr/api/v1/usertools/gogetuserimgurl";

	// 最新版本
	public static String getUpdate = "/lr/api/v1/systemset/getNewestVersion/2";

	// 第三方登录
	public static String startLogin = "/lr/api/v1/systemset/thirdLogin/";

	public static String bindinfo = "/lr/api/v1/systemset/thirdBinding/";

	// 短信登录验证码
	public static String smsLoginGetCode = "/lr/api/v1/phoneCollect/genCaptchacodeByPhoneInSmslogin";

	// 直接验证码登录
	public static String loginByPhoneAndCode = "/lr/api/v1/phoneCollect/checkPhonenumberInSmsLogin";

	// 得到系统信息
	public static String getsysteminfo = "/lr/api/v1/systemMessage/getSysmsgList/";

	public static String gogetsignindayinfo = "/lr/api/v1/usertools/gogetsignindayinfo";

	public static String startRegUser = "/lr/api/v1/userregister/";

	// 根据 loginName 获取融云用户信息
	public static String getRongUserInfo = "/lr/api/v1/usertools/getUserByLoginname";

	/**
	 * Like getRongUserInfo and rongUserDetail, which share one path, this expects an id appended
	 * after the slash.
	 */
	public static String getPartDetail = "/lr/api/v1/party/getPartyInfoById/";

	// 注册验证码
	public static String getRegCodeByPhone = "/lr/api/v1/phoneCollect/genCaptchacodeByPhone";

	// 根据登录名获得用户信息
	public static String rongUserDetail = "/lr/api/v1/usertools/getUserByLoginname";

	public static String checkPhonenum = "/lr/api/v1/usertools/checkPhonenum";

	// 广播
	public static String closeActivty = "com.jingying.closeactivity";
	/**
	 * Intent actions match only on the exact string, so senders and receivers of these broadcasts
	 * must both use these same constants.
	 */
	public static String login = "com.jingying.login";
	public static String changeAddUserInfo = "com.jingying.changeadduserinfo";
	public static String updateMessage = "com.jingying.updateMessage";

	public static String killapp = "com.jingying.killapp";

	// 更换手机
	public static String checkPhonenumberInChangePhone = "/lr/api/v1/phoneCollect/checkPhonenumberInChangePhone";

	// 举报
	public static String startReport = "/lr/api/v1/systemset/jubao";

}
