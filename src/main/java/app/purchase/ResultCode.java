package app.purchase;

/**
 * Outcome codes handed to PurchaseCallback. ENV_ codes come from the checks run before any
 * request: no network, non-CMCC user, pad device (whenever the CMCC path is off), null app key or
 * secret, and certificate not ready yet (ENV_INIT_RUNNING). CERT_INIT_SUCCEED is the success
 * answer of purchase() and of the SDK init step. Declaration order fixes each ordinal, so
 * inserting a value shifts the ordinals of all later ones.
 */
public enum ResultCode {

	/**
	 * 没有sim卡，无法进行支付
	 */
	ENV_NO_SIM, // no sim card
	/**
	 * 只支持中国移动的用户进行支付
	 */
	ENV_NOT_CMCC, // only cmcc(china mobile) supports
	/**
	 * 服务器正在请求中，请稍后重新尝试
	 */
	ENV_INIT_RUNNING, // server is initializing
	/**
	 * 无网络，请链接网络后尝试
	 */
	ENV_NETWORK_FAIL, // network failed
	/**
	 * AndroidPad设备不支持此操作
	 */
	ENV_NOTSUPPORT_PAD, // ANDROID PAD not support
	/**
	 * 参数错误
	 */
	ENV_PARAM_ERROR,
	/**
	 * 渠道验证错误
	 */
	CHANNEL_ERROR, // channel validaion error
	/**
	 * 渠道验证成功
	 */
	CHANNEL_SUCCESS, // channel validation succeed
	/**
	 * 版权验证成功
	 */
	COPYRIGHT_SUCCEED, // copyright validation succeed
	/**
	 * 版权验证失败
	 */
	COPYRIGHT_VALIDATE_FAIL, // copyright validation failed
	/**
	 * 版权内容无法解析
	 */
	COPYRIGHT_PARSE_FAIL, // copyright content parse failed
	/**
	 * 版权文件未找到
	 */
	COPYRIGHT_NOT_FOUND, // copyright file not found
	/**
	 * 本地版权加载失败
	 */
	COPYRIGHT_LOCAL_LOADFAILED, // local copyright load failed
	/**
	 * 本地版权验证失败
	 */
	COPYRIGHT_LOCAL_VALIDATE, // copyright validation failed
	/**
	 * 获取版权内容时，发生网络错误
	 */
	COPYRIGHT_NETWORK_FAIL, // network failed
	/**
	 * 鉴权信息验证成功
	 */
	AUTH_SUCCEED,

	/**
	 * 因网络问题，无法进行鉴权
	 */
	AUTH_NETWORK_FAIL, // network failed

	/**
	 * 鉴权信息未下载
	 */
	AUTH_NOT_DOWNLOAD, // not downloaded

	/**
	 * 鉴权信息验证异常
	 */
	AUTH_VALIDATE_FAIL,

	/**
	 * 鉴权信息无法解析
	 */
	AUTH_PARSE_FAIL,

	/**
	 * 未找到鉴权信息文件
	 */
	AUTH_NOT_FOUND,

	/**
	 * 因异常无法鉴权
	 */
	AUTH_FORBIDDEN, // forbbiden

	AUTH_FROZEN, // user was frozen

	AUTH_PAYCODE_ERROR,

	AUTH_NO_AUTHORIZATION, // no authorized

	AUTH_CSSP_BUSY, // cssp was busy

	AUTH_OTHER_ERROR, // order other error

	/**
	 * 解密鉴权应答需要的静态校验码失败
	 */
	AUTH_STATICMARK_DECRY_FAILED, // getting static mark failed

	/**
	 * 静态校验码校验失败
	 */
	AUTH_STATICMARK_VERIFY_FAILED, // static mark verify failed

	AUTH_NO_DYQUESTION,

	/**
	 * 无效用户认证信息
	 */
	AUTH_INVALID_USER, // invalid userid

	/**
	 * 无效应用认证信息
	 */
	AUTH_INVALID_APP, // invalid application info

	AUTH_LICENSE_ERROR,

	/**
	 * CSS-P错误: 签名错误
	 */
	AUTH_INVALID_SIGN,

	AUTH_INVALID_SIDSIGN,

	/**
	 * 无能力提供服务
	 */
	AUTH_NO_ABILITY,

	/**
	 * 无法提供服务，无记录的应用
	 */
	AUTH_NO_APP,

	/**
	 * 订购次数已经达到上限
	 */
	AUTH_TIME_LIMIT, // order time limit

	/**
	 * 鉴权失败，错误原因未定义
	 */
	AUTH_UNDEFINED_ERROR, // order undefined error

	AUTH_SDK_ERROR, // order sdk error

	AUTH_NO_BUSINESS, // invalid request

	AUTH_NO_PICODE,

	AUTH_INVALID_ORDERCOUNT,
	/**
	 * 鉴权失败，禁止校验证书
	 */
	AUTH_FORBID_CHECK_CERT,
	/**
	 * 鉴权失败，禁止鉴权
	 */
	AUTH_FORBID_ORDER,

	SUBSCRIBER_IDENTIFY_TIMEOUT, // message verification time is out

	AUTH_CANCEL, // user cancel or cannel order
	/**
	 * 支付成功
	 */
	BILL_SUCCEED, // billing succeed
	/**
	 * 因网络问题，无法进行支付
	 */
	BILL_NETWORK_FAIL,
	/**
	 * 支付信息无法解析
	 */
	BILL_PARSE_FAIL,
	/**
	 * 因为异常，导致支付失败
	 */
	BILL_INTERNAL_FAIL,
	/**
	 * 验证码错误
	 */
	BILL_CHECKCODE_ERROR,
	/**
	 * 支付失败，密码错误
	 */
	BILL_PW_FAIL,

	BILL_INVALID_SESSION,
	/**
	 * 支付失败，CSS-P业务忙
	 */
	BILL_CSSP_BUSY, // cssp busy

	BILL_INVALID_LICENSE,
	/**
	 * 支付失败，无效的用户订购请求
	 */
	BILL_INVALID_USER, // invalid user
	/**
	 * 支付失败，无效的用户订购请求
	 */
	BILL_INVALID_APP, // invalid app

	BILL_LICENSE_ERROR,
	/**
	 * 动态校验码错误
	 */
	BILL_DYMARK_ERROR,
	/**
	 * CSS-P错误: 签名错误
	 */
	BILL_INVALID_SIGN,

	BILL_INVALID_SIDSIGN,
	/**
	 * 无能力提供服务
	 */
	BILL_NO_ABILITY, // no ability
	/**
	 * 无法提供服务，无记录的应用
	 */
	BILL_NO_APP, // invalid app
	/**
	 * 支付失败，错误原因未定义
	 */
	BILL_UNDEFINED_ERROR, // any other error

	/**
	 * Reported by sendOrder when a single, non multi-pay order asks for zero or fewer items.
	 */
	BILL_INVALID_ORDERCOUNT,

	BILL_SDK_ERROR,
	/**
	 * 支付失败，无效的应用请求
	 */
	BILL_NO_BUSINESS, // invalid request
	/**
	 * 支付失败，用户取消订单
	 */
	BILL_CANCEL_FAIL, // user cancel order
	/**
	 * 对话框显示异常
	 */
	BILL_DIALOG_SHOWERROR, // dialog showed error
	/**
	 * 短信验证码错误
	 */
	BILL_SMSCODE_ERROR, // wrong sms msg code
	/**
	 * 退订成功
	 */
	UNSUB_SUCCEED, // unsubscribe succeed
	/**
	 * 因网络问题，无法退定
	 */
	UNSUB_NETWORK_FAIL,
	/**
	 * 退定信息无法解析
	 */
	UNSUB_PARSE_FAIL,
	/**
	 * 因为异常，导致退定失败
	 */
	UNSUB_SDK_ERROR,

	/**
	 * 退订失败，因异常禁止退订
	 */
	UNSUB_FORBIDDEN,

	UNSUB_INTERNAL_ERROR,
	/**
	 * 退订失败，用户冻结提示
	 */
	UNSUB_FROZEN,

	/**
	 * 退订失败，用户未订购相应的商品
	 */
	UNSUB_NOT_FOUND,

	UNSUB_PAYCODE_ERROR,

	/**
	 * 退订失败，SP业务未授权
	 */
	UNSUB_NO_AUTHORIZATION,

	UNSUB_INVALID_SIDSIGN,

	/**
	 * 退订失败，业务繁忙
	 */
	UNSUB_CSSP_BUSY,

	UNSUB_INVALID_USER,

	UNSUB_LICENSE_ERROR,

	/**
	 * 退订失败，无能力提供服务
	 */
	UNSUB_NO_ABILITY,

	/**
	 * 退订失败，无法提供服务，无记录的应用
	 */
	UNSUB_NO_APP,
	/**
	 * 查询失败，网络错误
	 */
	QUERY_NETWORK_FAIL,
	/**
	 * 查询成功
	 */
	QUERY_SUCCEED,
	/**
	 * XML数据解析错误
	 */
	QUERY_XML_PARSE_ERR,

	QUERY_PARSE_FAIL,
	/**
	 * 用户冻结提示
	 */
	QUERY_FROZEN,
	/**
	 * 查询异常，用户未订购相应的商品
	 */
	QUERY_NOT_FOUND,

	QUERY_PAYCODE_ERROR,
	/**
	 * 查询异常，SP业务未授权
	 */
	QUERY_NO_AUTHORIZATION,
	/**
	 * 查询异常，业务繁忙
	 */
	QUERY_CSSP_BUSY,
	/**
	 * 查询异常，其它错误
	 */
	QUERY_OTHER_ERROR,

	QUERY_INVALID_USER,

	QUERY_INVALID_APP,

	/**
	 * 查询异常，授权信息错误
	 */
	QUERY_LICENSE_ERROR,

	/**
	 * 查询异常，CSS-P错误: 签名错误
	 */
	QUERY_INVALID_SIGN,

	QUERY_INVALID_SIDSIGN,

	/**
	 * 查询异常，应用无法提供此能力
	 */
	QUERY_NO_ABILITY,

	QUERY_TIME_LIMIT,
	/**
	 * 查询异常，无效的应用
	 */
	QUERY_NO_APP,
	/**
	 * 证书申请操作被取消
	 */
	CERT_REQUEST_CANCEL,
	/**
	 * 证书接口请求，因网络问题导致失败
	 */
	CERT_NETWORK_FAIL,
	/**
	 * 证书初始化成功
	 */
	CERT_INIT_SUCCEED,

	/**
	 * 无效的IMEI值
	 */
	CERT_IMEI_ERR,
	/**
	 * 无效的AppID
	 */
	CERT_APP_ERR,

	/**
	 * Returned when the SDK init call answers 3. Answers 1, 2 and 4 give CERT_IMEI_ERR,
	 * CERT_APP_ERR and CERT_VALUE_ERR, and an exception during init gives CERT_ORTHER_ERR.
	 */
	CERT_CONFIG_ERR,
	/**
	 * 参数错误
	 */
	CERT_VALUE_ERR,
	/**
	 * 证书初始化出错
	 */
	CERT_ORTHER_ERR,

	CETRT_SID_ERR,

	CERT_PKI_ERR,

	CERT_PUBKEY_ERR,

	CERT_IMSI_ERR,
	/**
	 * 短信校验失败
	 */
	CERT_SMS_ERR,
	/**
	 * 证书申请成功
	 */
	CERT_SUCCEED,

	/**
	 * 证书申请过程出现异常
	 */
	CERT_EXCEPTION,

	/**
	 * 静态校验失败
	 */
	AUTH_STATICMARK_FIALED,

	XML_EXCPTION_ERROR,
	/**
	 * 生成动态校验码失败
	 */
	BILL_DYMARK_CREATE_ERROR;

}
