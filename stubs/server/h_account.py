"""Accounts: SMS codes, phone/password/WeChat login, tokens, passwords, phone change,
child-mode account, WeChat binding, user profile and user centre."""
import hashlib
import time

from core import (ApiError, DATA, S, CODE_MIN_GAP, CODE_TTL, add_message, issue_token, mask, need, new_user,
                  now_ms, rand_code, token_user, user_by_phone, user_info, xor)


def phone_arg(req, *names):
    """Phone numbers arrive XOR-101 encoded; a plain digit string is accepted as well."""
    v = str(req.arg(*names, default="") or "")
    if v and not v.isdigit():
        dec = xor(v)
        if dec.isdigit():
            return dec
    return v


def cc_arg(req):
    return str(req.arg("countryCode", default="86") or "86").lstrip("+")


def send_code(phone, cc="86", business="login"):
    need(phone and phone.isdigit() and 6 <= len(phone) <= 15, 2016, "手机号码格式错误")
    key = "%s:%s" % (cc, phone)
    old = S.sms.get(key)
    if old and not old["used"] and time.time() - old["ts"] < CODE_MIN_GAP:
        raise ApiError(5001, "请求超出限额，请%d秒后再试" % int(CODE_MIN_GAP - (time.time() - old["ts"])))
    code = rand_code()
    S.sms[key] = {"code": code, "ts": time.time(), "used": False, "business": business, "tries": 0}
    print(">>> SMS to +%s %s: code %s (%s)" % (cc, phone, code, business), flush=True)
    return code


def check_code(phone, cc, code):
    rec = S.sms.get("%s:%s" % (cc or "86", phone))
    if isinstance(code, int):  # some screens send the code as a number, losing leading zeros
        code = "%06d" % code
    need(rec and not rec["used"], 2006, "验证码失效，请重新获取")
    need(time.time() - rec["ts"] < CODE_TTL and rec["tries"] < 5, 2006, "验证码失效，请重新获取")
    if str(code).strip() != rec["code"]:
        rec["tries"] += 1
        raise ApiError(1015, "验证码错误")
    rec["used"] = True


def pw_hash(pw):
    return hashlib.sha256(("stub-salt:" + pw).encode()).hexdigest()


def auth_reply(u, **extra):
    d = {"isBindingWeiXin": bool(u["wx"]), "isSetPassword": bool(u["password"]),
         "token": issue_token(u["id"]), "userInfo": user_info(u)}
    d.update(extra)
    return d


def me(req):
    return req.user


# ---------------------------------------------------------------- codes

def get_verify_code(req):
    """GET login/v2/account/oauth/verifyCode: sends an SMS code to phoneNumber."""
    phone, cc = phone_arg(req, "phoneNumber", "phone"), cc_arg(req)
    send_code(phone, cc, req.arg("businessType", default="login"))
    owner = user_by_phone(phone, cc)
    wx = S.wx.get(owner["wx"][0]) if owner and owner["wx"] else None
    return {"isBindingWeiXin": bool(wx), "bingingWeiXinNumber": int(owner["phone"]) if wx else 0,
            "bingingUserId": owner["id"] if owner else 0}


def captcha_send(req):
    """POST login/v2/verifyCode/send: what the picture-captcha stand-in calls after a solved
    captcha, with WxSendVerifyHelper.getParam's map (phoneNumber XOR-encoded)."""
    phone, cc = phone_arg(req, "phoneNumber", "phone"), cc_arg(req)
    if req.arg("token"):
        u, st = token_user(req.arg("token"))
        need(st == "ok", 9450, "登录已过期")
        if str(req.arg("businessType", default="")).endswith("_oldPhone") or not phone:
            phone, cc = u["phone"], u["countryCode"]
    send_code(phone, cc, req.arg("businessType", default="login"))
    return {"phoneNumber": mask(phone), "sent": True, "ttl": CODE_TTL}


def child_phone_code(req):
    send_code(phone_arg(req, "phoneNumber"), "86", "childAccount")
    return None


def user_phone_code(req):
    u = me(req)
    need(u["phone"], 1016, "手机号码未验证")
    send_code(u["phone"], u["countryCode"], "userSecret")
    return None


# ---------------------------------------------------------------- login

def phone_verify_auth(req):
    """POST login/v2/account/oauth/verifyCode?mode= ('' login/register, bindingByUserId,
    oauthByUserId)."""
    mode = req.q.get("mode") or ""
    code = req.arg("verifyCode")
    if mode == "oauthByUserId":  # re-verify the logged-in user's own phone
        u = S.users.get(req.int("userId", "UserId")) or req.user
        need(u and u["phone"], 2005, "获取个人信息失败")
        check_code(u["phone"], u["countryCode"], code)
        return auth_reply(u)
    phone, cc, short = phone_arg(req, "phoneNumber"), cc_arg(req), req.arg("short", default="CN")
    need(phone, 2016, "获取电话失败")
    check_code(phone, cc, code)
    owner = user_by_phone(phone, cc)
    if mode == "bindingByUserId":  # a WeChat-only (temp) user binds a phone
        temp = S.users.get(req.int("userId", "UserId"))
        need(temp, 2005, "获取个人信息失败")
        if owner and owner is not temp:
            if owner["wx"]:
                need(req.arg("isUnboundOldWx") in (True, "true", 1), 1107, "该手机号已绑定其他微信")
                for acc in owner["wx"]:
                    S.wx.pop(acc, None)
                owner["wx"] = []
            for acc in temp["wx"]:
                S.wx[acc]["userId"] = owner["id"]
            owner["wx"] += temp["wx"]
            temp["wx"] = []
            S.users.pop(temp["id"], None)
            return auth_reply(owner)
        temp.update(phone=phone, countryCode=cc, short=short, phoneCtime=now_ms())
        return auth_reply(temp)
    if not owner:
        owner = new_user(phone, cc, short)
        return auth_reply(owner, isNewUser=True)
    return auth_reply(owner)


def psd_auth(req):
    """POST login/v2/account/oauth/password: phoneNumber/password both XOR-encoded."""
    phone, cc = phone_arg(req, "phoneNumber", "account"), cc_arg(req)
    pw = xor(str(req.arg("password", default="")))
    u = user_by_phone(phone, cc)
    need(u and u["password"] and u["password"] == pw_hash(pw), 2011, "登录失败，账号密码错误")
    return auth_reply(u)


def set_psd(req):
    """PUT login/v2/account/password?mode=setByPhoneNumberWithVerifyCode |
    setByUserIdWithVerifyCode | setByUserIdWithoutVerifyCode."""
    mode = req.q.get("mode", "")
    pw = xor(str(req.arg("password", "newLoginPassword", default="")))
    need(6 <= len(pw) <= 20, 2011, "密码需为6-20位")
    if mode == "setByPhoneNumberWithVerifyCode":
        phone, cc = phone_arg(req, "phoneNumber", "account"), cc_arg(req)
        check_code(phone, cc, req.arg("verifyCode"))
        u = user_by_phone(phone, cc)
        need(u, 1016, "该手机号未注册")
    else:
        u = req.user
        if not u:
            raise ApiError(401, "not logged in", status=401)
        if mode == "setByUserIdWithVerifyCode":
            check_code(u["phone"], u["countryCode"], req.arg("verifyCode"))
    u["password"] = pw_hash(pw)
    return {"isBindingWeiXin": bool(u["wx"]), "token": issue_token(u["id"]), "userInfo": user_info(u)}


def wx_account(code):
    """Any code from the WeChat stand-in is accepted; the text before '#' names the WeChat user,
    so the same stand-in code (or prefix) gives the same WeChat identity."""
    base = str(code).split("#")[0]
    return "wx_" + hashlib.sha1(base.encode()).hexdigest()[:16]


def wechat_login(req):
    code = req.arg("code", "authCode")
    need(code, 1106, "微信授权失败")
    acc = wx_account(code)
    w = S.wx.get(acc)
    if not w or w["userId"] not in S.users:
        u = new_user()
        w = S.wx[acc] = {"userId": u["id"], "ctime": now_ms(), "wxname": "微信用户" + acc[-4:], "avatar": ""}
        u["wx"].append(acc)
    u = S.users[w["userId"]]
    return {"isBindingOtherPhoneNumber": False, "isBindingPhoneNumber": bool(u["phone"]),
            "token": issue_token(u["id"]), "userInfo": user_info(u)}


def change_token(req):
    if getattr(req, "expired", False):
        raise ApiError(9450, "登录已过期，请重新登录")
    S.tokens[req.token]["exp"] = min(S.tokens[req.token]["exp"], time.time() + 60)
    return {"token": issue_token(req.user["id"]), "timestamp": now_ms()}


change_token.allow_expired = True


def check_can_bind(req):
    phone, cc = phone_arg(req, "phoneNumber"), cc_arg(req)
    owner = user_by_phone(phone, cc)
    temp = S.users.get(req.int("userId"))
    bound = {"wxCtime": 0, "phoneCtime": 0}
    if owner and temp and owner is not temp:
        bound = {"wxCtime": S.wx[owner["wx"][0]]["ctime"] if owner["wx"] else 0, "phoneCtime": owner["phoneCtime"]}
        if temp["phone"]:
            raise ApiError(1108, "此手机号码已注册账号", {"wxCtime": bound["wxCtime"], "phoneCtime": bound["phoneCtime"]})
        if owner["wx"]:
            raise ApiError(1107, "该手机号已绑定其他微信", {"wxCtime": bound["wxCtime"], "phoneCtime": bound["phoneCtime"]})
    return {"errCode": 0, "errMsg": "", "data": bound}


def check_phone_binding(req):
    u = user_by_phone(phone_arg(req, "phoneNumber"), cc_arg(req))
    return {"userId": u["id"] if u else 0}


# ---------------------------------------------------------------- account management

def account_info(req):
    u = me(req)
    return {"phoneNumber": u["phone"], "weiXinUnionId": u["wx"][0] if u["wx"] else "", "phoneCode": u["countryCode"]}


def mod_login_phone(req):
    u = me(req)
    phone, cc = phone_arg(req, "phoneNumber"), cc_arg(req)
    check_code(phone, cc, req.arg("verifyCode"))
    other = user_by_phone(phone, cc)
    need(not other or other is u, 1108, "此手机号码已注册账号",
         {"wxCtime": 0, "phoneCtime": other["phoneCtime"]} if other else None)
    u.update(phone=phone, countryCode=cc, short=req.arg("short", default=u["short"]), phoneCtime=now_ms())
    add_message(u["id"], "phone", DATA["messageTemplates"]["phone"], phone=mask(phone))
    return {"isBindingWeiXin": bool(u["wx"])}


def child_account(req):
    ca = me(req)["childAccount"]
    return {"phoneNumber": mask(ca["phone"]) if ca["phone"] else "", "account": ca["account"] or ca["phone"],
            "hasPassword": bool(ca["password"]), "userId": req.user["id"]}


def mod_child_account(req):
    u = me(req)
    phone = phone_arg(req, "newPhoneNumber", "phoneNumber")
    check_code(phone, "86", req.arg("verifyCode"))
    need(not any(o is not u and phone in (o["childAccount"]["phone"], o["childAccount"]["account"])
                 for o in S.users.values()), 1017, "该手机号已是其他学生的登录账号，可重置学生账号")
    u["childAccount"].update(phone=phone, account=phone)
    return None


def unbind_child_account(req):
    me(req)["childAccount"].update(phone="", account="")
    return None


def set_child_account(req):
    u = me(req)
    phone = phone_arg(req, "newPhoneNumber", "phoneNumber")
    check_code(phone, "86", req.arg("verifyCode"))
    pw = str(req.arg("password", "secret", default=""))
    u["childAccount"].update(phone=phone, account=phone, password=pw_hash(pw) if pw else u["childAccount"]["password"])
    return None


def mod_child_psd(req):
    u = me(req)
    check_code(u["phone"], u["countryCode"], req.arg("verifyCode"))
    pw = str(req.arg("secret", "password", default=""))
    need(pw, 2011, "密码不能为空")
    u["childAccount"]["password"] = pw_hash(pw)
    return None


def mod_user_info(req):
    """PUT login/v2/account/phone/info (ModUseInfoRequest: account = nickname, avatar, wxname)."""
    u = me(req)
    if req.arg("account"):
        u["nickname"] = str(req.arg("account"))
    if req.arg("avatar"):
        u["avatar"] = str(req.arg("avatar"))
    return None


CHILD_KEYS = {"childNickname": "nickname", "childName": "name", "childGender": "gender",
              "childBirthday": "birthday", "childAvatar": "avatar", "age": "age"}


def mod_use_info(req):
    """PUT einstein-logic/v1/users/{userId}: guide / child profile JSON (UserInfoBean keys)."""
    u = me(req)
    b = req.body if isinstance(req.body, dict) else {}
    need(b, 400, "参数错误")
    for k, v in b.items():
        if k in CHILD_KEYS:
            if CHILD_KEYS[k] in ("gender", "birthday", "age"):
                try:
                    v = int(float(v))
                except (TypeError, ValueError):
                    raise ApiError(400, "参数错误: " + k)
            u["child"][CHILD_KEYS[k]] = v
        elif k in ("nickname", "avatar"):
            u[k] = str(v)
    if u["child"]["birthday"]:
        u["child"]["age"] = max(0, int((now_ms() - u["child"]["birthday"]) / (365.25 * 86400000)))
    return user_info(u)


def user_center(req):
    u = me(req)
    paid = [c for c in u["classes"] if c["source"] == "paid"]
    coupons = coupons_of(u)
    return {"couponRecentTime": max([c["sendTime"] for c in coupons] or [0]),
            "giftCourseRecentTime": 0, "giftCourseType": "", "hasBaseClass": bool(paid),
            "showCoupon": bool(coupons), "showGiftCourse": False, "user": user_info(u)}


def coupons_of(u):
    out = []
    for c in DATA["coupons"]:
        t = u["ctime"] + c["validDays"] * 86400000
        used = any(o["userId"] == u["id"] and o.get("couponId") == c["id"] and o["paid"] for o in S.orders.values())
        out.append(dict(c, sendTime=u["ctime"], effectiveTime=u["ctime"], expireTime=t,
                        status="USED" if used else ("EXPIRED" if t < now_ms() else "UNUSED"),
                        userCouponId=u["id"] * 100 + c["id"]))
    return out


# ---------------------------------------------------------------- WeChat binding

def bind_wx(req):
    u = me(req)
    acc = wx_account(req.arg("code"))
    w = S.wx.get(acc)
    if w and w["userId"] == u["id"]:
        raise ApiError(1104, "此微信号已绑定过该账号")
    need(not w or w["userId"] not in S.users, 1105, "此微信号已被绑定，请使用其他微信号绑定")
    need(len(u["wx"]) < DATA["wxBindMaxNumber"], 1107, "绑定微信数量已达上限")
    S.wx[acc] = {"userId": u["id"], "ctime": now_ms(), "wxname": "微信用户" + acc[-4:], "avatar": ""}
    u["wx"].append(acc)
    return wx_view(acc)


def unbind_wx(req):
    u = me(req)
    acc = req.arg("account")
    need(acc in u["wx"], 2017, "此微信号没有绑定过该账号")
    u["wx"].remove(acc)
    S.wx.pop(acc, None)
    return None


def wx_view(acc):
    w = S.wx[acc]
    return {"account": acc, "avatar": w["avatar"], "city": "", "gender": 0, "oauthType": "weixin",
            "province": "", "userId": w["userId"], "wxname": w["wxname"]}


def wx_list(req):
    return [wx_view(a) for a in me(req)["wx"]]


ROUTES = [
    ("GET", "login/v2/countryCodes", "none", lambda r: DATA["countryCodes"]),
    ("GET", "login/v2/account/oauth/verifyCode", "opt", get_verify_code),
    ("POST", "login/v2/account/oauth/verifyCode", "opt", phone_verify_auth),
    ("POST", "login/v2/verifyCode/send", "none", captcha_send),
    ("POST", "login/v2/account/oauth/password", "none", psd_auth),
    ("PUT", "login/v2/account/password", "opt", set_psd),
    ("POST", "login/v2/account/oauth/mobileWeiXin", "none", wechat_login),
    ("GET", "login/v1/account/changeToken", "user", change_token),
    ("GET", "login/v2/account/oauth/phone/checkCanBebound", "opt", check_can_bind),
    ("GET", "login/v2/account/oauth/checkPhoneBinding", "opt", check_phone_binding),
    ("GET", "login/v2/account/info", "user", account_info),
    ("PUT", "login/v2/account/phone", "user", mod_login_phone),
    ("PUT", "login/v2/account/phone/info", "user", mod_user_info),
    ("GET", "login/v1/accountLogin/phone/verifyCode/{phoneNumber}", "opt", child_phone_code),
    ("GET", "login/v1/accountLogin/user/verifyCode/{userId}", "user", user_phone_code),
    ("PUT", "login/v1/accountLogin/phone/number", "user", mod_child_account),
    ("DELETE", "login/v1/accountLogin/phone/number", "user", unbind_child_account),
    ("GET", "login/v1/accountLogin/phone/number/{userId}", "user", child_account),
    ("PUT", "login/v1/accountLogin/user/account", "user", set_child_account),
    ("PUT", "login/v1/accountLogin/user/secret", "user", mod_child_psd),
    ("POST", "login/v2/account/weixin", "user", bind_wx),
    ("PUT", "login/v2/account/weixin", "user", unbind_wx),
    ("GET", "login/v2/token/account", "user", wx_list),
    ("GET", "login/v2/account/config", "none", lambda r: {"wxBindMaxNumber": DATA["wxBindMaxNumber"]}),
    ("PUT", "einstein-logic/v1/users/{userId}", "user", mod_use_info),
    ("GET", "md-market/pelvibex-parent/v1/users/{userId}/usercenter", "user", user_center),
]
