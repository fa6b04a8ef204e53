"""Orders and payment (sale plans, create order, pay status, order lists), delivery addresses,
gifts, posters and the growth-engine poster activity with its error codes."""
import hashlib
import time

from core import DATA, S, DAY, ApiError, add_message, by_id, enroll, need, now_ms, user_class


def fmt(ms):
    return time.strftime("%Y-%m-%d %H:%M:%S", time.localtime(ms / 1000)) if ms else ""


def yuan(fen):
    return "%.2f" % (fen / 100.0)


def sold(plan_id):
    return sum(1 for o in S.orders.values() if o["salePlanId"] == plan_id and o["paid"])


def sale_plan(req):
    p = by_id("salePlans", req.int("salePlanId"))
    need(p, 404, "售卖计划不存在")
    c = by_id("courses", p["courseId"])
    return {"id": p["id"], "externalName": p["externalName"], "internalName": p["externalName"], "price": p["price"],
            "stock": max(0, p["stock"] - sold(p["id"])), "status": "ONLINE", "type": "COURSE", "basicSubtype": "",
            "turn": 0, "activationCodeChannel": 0, "activationCodeName": "", "giftId": p.get("giftId", 0),
            "giftName": p.get("giftName", ""), "giftType": "MATERIAL" if p.get("giftId") else "", "creator": "",
            "remarks": "", "internalDiscount": 0, "useScene": "APP", "startLevel": "L%d" % c["level"],
            "subjectTag": str(c["subjectId"]), "sendSceneId": p.get("giftId", 0), "ctime": 0,
            "items": [{"id": p["id"] * 10, "name": c["name"], "type": "COURSE", "subject": str(c["subjectId"]), "skuId": c["id"],
                       "skuName": c["name"], "price": p["originalPrice"], "status": "ONLINE", "courseType": c["courseCategoryId"],
                       "remarks": "", "coursePackageId": c["id"], "grade": str(c["grade"]), "salePrice": p["price"]}]}


def create_order(req):
    u = req.user
    b = req.body if isinstance(req.body, dict) else {}
    b = b.get("create_order", b)
    p = by_id("salePlans", b.get("activity_id") or b.get("salePlanId"))
    need(p, 404, "售卖计划不存在")
    need(p["stock"] - sold(p["id"]) > 0, 3001, "库存不足")
    cl = user_class(u, p["courseId"])
    need(not (cl and cl["source"] == "paid"), 3002, "您已购买该课程")
    chan = str(b.get("pay_channel") or "alipay")
    need(chan in DATA["payChannels"], 3003, "不支持的支付方式")
    no = time.strftime("%Y%m%d%H%M%S") + "%04d" % (len(S.orders) + 1)
    coupon = next((c for c in DATA["coupons"] if c["id"] == b.get("coupon_id")), None)
    amount = max(1, p["price"] - (coupon["amount"] if coupon else 0))
    o = {"orderNumber": no, "userId": u["id"], "salePlanId": p["id"], "courseId": p["courseId"], "title": p["externalName"],
         "amount": amount, "originalAmount": p["originalPrice"], "couponId": coupon["id"] if coupon else None,
         "couponAmount": coupon["amount"] if coupon else 0, "payChannel": chan, "paid": False, "status": "UNPAID",
         "ctime": now_ms(), "payTime": 0, "chargeId": "ch_" + hashlib.md5(no.encode()).hexdigest()[:20], "type": "course",
         "giftId": p.get("giftId", 0), "materialOrders": []}
    S.orders[no] = o
    return {"charge": charge(o), "order": order_view(o)}


def charge(o):
    nonce = hashlib.md5((o["chargeId"] + "n").encode()).hexdigest()
    return {"amount": o["amount"], "amount_refunded": 0, "amount_settle": o["amount"], "app": "app_stub", "body": o["title"],
            "channel": o["payChannel"], "client_ip": "127.0.0.1", "created": int(o["ctime"] / 1000),
            "credential": {"object": "credential",
                           "wx": {"appId": "wx_stub", "nonceStr": nonce[:16], "packageValue": "Sign=WXPay", "partnerId": "stub",
                                  "prepayId": "wx" + o["orderNumber"], "sign": nonce, "timeStamp": str(int(o["ctime"] / 1000))},
                           "alipay": {"orderInfo": "out_trade_no=%s&total_fee=%s&subject=%s" % (o["orderNumber"], yuan(o["amount"]), o["title"])}},
            "currency": "cny", "description": "", "extra": {}, "failure_code": "", "failure_msg": "", "id": o["chargeId"],
            "livemode": False, "metadata": {}, "object": "charge", "order_no": o["orderNumber"], "paid": o["paid"],
            "refunded": False, "refunds": {"data": [], "has_more": False, "object": "list", "url": ""}, "reversed": False,
            "subject": o["title"], "time_expire": int(o["ctime"] / 1000) + 7200, "time_paid": int(o["payTime"] / 1000),
            "time_settle": 0, "transaction_no": ""}


def order_view(o):
    c = by_id("courses", o["courseId"])
    return {"active_key": "", "activity_id": o["salePlanId"], "amount": o["amount"], "body": o["title"], "buy_channel": "app",
            "charge_id": o["chargeId"], "class_id": 0, "coupon_amount": o["couponAmount"], "coupon_count": 1 if o["couponId"] else 0,
            "coupon_total_amount": o["couponAmount"], "course_package_id": o["courseId"], "course_set_id": o["courseId"],
            "course_type": str(c["courseCategoryId"]), "ctime": o["ctime"], "discount_amount": o["originalAmount"] - o["amount"],
            "grade": c["grade"], "id": o["orderNumber"], "inviter_id": 0, "item_id": o["salePlanId"] * 10, "market_channel": "app",
            "open_id": "", "orderInfo": None, "order_number": o["orderNumber"], "original_amount": o["originalAmount"],
            "pay_channel": o["payChannel"], "pay_time": o["payTime"] or None, "pay_type": "online", "productPayRequest": None,
            "refund_amount": 0, "refund_time": None, "status": o["status"], "term_id": 1, "title": o["title"],
            "used_coupon": str(o["couponId"] or ""), "user_coupon_list": "", "user_id": o["userId"]}


def mark_paid(o, channel):
    """Used by the test hook /__stub/pay only (the billing stand-in always answers unpaid)."""
    if o["paid"]:
        return
    o.update(paid=True, status="PAID", payTime=now_ms(), payChannel=channel)
    u = S.users.get(o["userId"])
    if u:
        enroll(u, o["courseId"], "paid")
        u["payTime"] = u["payTime"] or o["payTime"]
        if o["giftId"]:
            o["materialOrders"].append({"id": len(S.orders) * 10 + 1, "voucherNumber": "V" + o["orderNumber"],
                                        "materialObjectOrderNumber": "M" + o["orderNumber"], "materialObjectOrderStatus": 0})
        add_message(u["id"], "paid", DATA["messageTemplates"]["paid"], title=o["title"], amount=yuan(o["amount"]))


def order_of(req, no):
    o = S.orders.get(str(no or ""))
    need(o and o["userId"] == req.user["id"], 404, "订单不存在")
    return o


def order_result(o):
    return {"activity_id": o["salePlanId"], "course_package_id": o["courseId"], "item_id": o["salePlanId"] * 10, "open_id": "",
            "order_number": o["orderNumber"], "paid": o["paid"], "pay_channel": o["payChannel"], "status": o["status"],
            "user_id": o["userId"], "material_object_orders": o["materialOrders"]}


def pay_status(req):
    return order_result(order_of(req, req.arg("orderNumber")))


def my_orders(req):
    return sorted([o for o in S.orders.values() if o["userId"] == req.user["id"]], key=lambda o: -o["ctime"])


def order_bean(o):
    return {"amount": yuan(o["amount"]), "couponAmount": yuan(o["couponAmount"]),
            "discountAmount": yuan(o["originalAmount"] - o["amount"]), "discountType": "COUPON" if o["couponId"] else "NONE",
            "orderNumber": o["orderNumber"], "originAmount": yuan(o["originalAmount"]), "payTime": fmt(o["payTime"]),
            "payWay": o["payChannel"], "status": o["status"], "title": o["title"], "orderType": o["type"]}


def order_list(req):
    return [order_bean(o) for o in my_orders(req)]


def order_detail(req):
    o = order_of(req, req.p["orderNumber"])
    need(req.p["orderType"] in (o["type"], "all"), 404, "订单类型不符")
    cl = user_class(req.user, o["courseId"])
    return dict(order_bean(o), serviceTime=fmt(cl["openTime"]) + " 起" if cl and o["paid"] else "")


def pool_orders(req):
    return [{"startTimeString": fmt(o["payTime"] + DAY), "orderTitle": o["title"], "orderNumber": o["orderNumber"], "itemType": 1}
            for o in my_orders(req) if o["paid"]]


def pool_info(req):
    out = []
    for o in my_orders(req):
        if not o["paid"] or user_class(req.user, o["courseId"]):
            continue  # unpaid, or its class is assigned: not waiting in the pool
        c = by_id("courses", o["courseId"])
        day = o["payTime"]
        out.append({"dayTime": day, "enrollmentPlanId": o["salePlanId"], "orderNumber": o["orderNumber"], "termId": 1,
                    "userId": o["userId"], "weekDay": time.localtime(day / 1000).tm_wday + 1,
                    "period": [{"startTime": day + 19 * 3600000, "endTime": day + 20 * 3600000, "type": 1}],
                    "term": {"courseGroup": 1, "courseSubject": c["subjectId"], "courseSubjectName": by_id("subjects", c["subjectId"])["name"]}})
    return out


def buy_info(req):
    seen, out = set(), []
    for o in my_orders(req):
        c = by_id("courses", o["courseId"])
        if o["paid"] and (c["subjectId"], c["courseCategoryId"]) not in seen:
            seen.add((c["subjectId"], c["courseCategoryId"]))
            out.append({"subject_id": c["subjectId"], "course_type_id": c["courseCategoryId"]})
    return out or None  # no paid order: no data, which the app reads as "not bought"


def invoice(req):
    o = order_of(req, req.arg("orderNo"))
    return {"checkResult": o["paid"], "url": DATA["webBase"] + "invoice?orderNo=" + o["orderNumber"] if o["paid"] else ""}


def web_pay_class_id(req):
    """webpay ClassIdHelper: the user's class for the course of the sale plan named in a pay page URL
    (its salePlanId query), 0 when the user has none."""
    from urllib.parse import urlsplit, parse_qs
    plan = (parse_qs(urlsplit(req.arg("url", default="")).query).get("salePlanId") or ["0"])[0]
    p = by_id("salePlans", int(plan) if plan.isdigit() else 0)
    cl = user_class(S.users.get(req.int("userId")), p["courseId"]) if p else None
    return {"classId": cl["classId"] if cl else 0, "userId": req.int("userId")}


def change_class(req):
    paid = [o for o in my_orders(req) if o["paid"]]
    need(paid, 4001, "暂无可调班的订单")
    return DATA["webBase"] + "adjustclass?orderNumber=" + paid[0]["orderNumber"]


# ---------------------------------------------------------------- addresses and gifts

def addr_view(a):
    return {k: a.get(k, "") for k in ("id", "receiverName", "receiverPhone", "province", "city", "county", "detailAddress",
                                       "userId", "ctime", "utime")}


def check_addr(a):
    for k in ("receiverName", "receiverPhone", "province", "city", "detailAddress"):
        need(str(a.get(k) or "").strip(), 400, "请填写完整的收货信息(%s)" % k)
    need(str(a["receiverPhone"]).isdigit() and 6 <= len(str(a["receiverPhone"])) <= 15, 400, "收货人手机号格式错误")


def default_address(req):
    lst = S.addresses.get(req.user["id"], [])
    return addr_view(lst[-1]) if lst else None  # none yet: empty data, which the app reads as "no address"


def post_material_address(req):
    b = req.body if isinstance(req.body, dict) else {}
    a = dict(b.get("materialObjectAddress") or b)
    check_addr(a)
    no = a.get("materialObjectOrderNumber", "")
    if no:
        need(any(m["materialObjectOrderNumber"] == no for o in my_orders(req) for m in o["materialOrders"]), 404, "实物订单不存在")
    lst = S.addresses.setdefault(req.user["id"], [])
    a.update(id=len(lst) + 1, userId=req.user["id"], ctime=now_ms(), utime=now_ms())
    lst.append(a)
    return addr_view(a)


def gift_address(req):
    a = dict(req.body if isinstance(req.body, dict) else {})
    check_addr(a)
    need(by_id("gifts", a.get("giftId")), 404, "礼品不存在")
    from h_app import personal_page
    need(personal_page(req)["giftQuota"]["count"] > 0, 4002, "没有可领取的礼品名额")
    a.update(id=len(S.gift_addresses) + 1, userId=req.user["id"], ctime=now_ms())
    S.gift_addresses.append(a)
    S.addresses.setdefault(req.user["id"], []).append(dict(a, utime=now_ms()))
    return {"id": a["id"]}


def gift_detail(req):
    g = by_id("gifts", req.p["id"])
    need(g, 404, "礼品不存在")
    taken = sum(1 for a in S.gift_addresses if a["giftId"] == g["id"])
    return dict(g, addressCount=taken, inventoryCount=max(0, g["stock"] - taken), giftStatus=1 if g["stock"] > taken else 0,
                ctime="", utime="", creatorStaffId="", creatorStaffName="", comment="", typeId=1, needName=1)


def gift_scene(req):
    g = by_id("gifts", req.arg("id"))
    need(g, 404, "礼品不存在")
    return {"id": g["id"], "sendSceneName": g["typeName"], "department": "", "manager": "", "checkoutUseId": 0, "checkoutUse": "",
            "userId": req.user["id"] if req.user else 0, "userName": "", "isRefundCancelSend": 0, "sendSceneStatus": 1,
            "optionalNum": 1, "thumbnail": g["thumbnail"], "ctime": 0, "utime": 0, "materialObjectUseList": [],
            "materialObjectList": [{"materialObjectId": g["id"], "materialObjectBarCode": "G%05d" % g["id"],
                                    "materialObjectName": g["content"], "materialObjectNum": 1, "isRequire": 1, "thumbnail": g["thumbnail"]}]}


# ---------------------------------------------------------------- posters / growth engine

def paid_subject(u):
    o = next((o for o in sorted(S.orders.values(), key=lambda o: o["payTime"]) if o["userId"] == u["id"] and o["paid"]), None)
    return by_id("courses", o["courseId"])["subjectId"] if o else 0


def user_activity(req):
    u = req.user
    acts = [a for a in DATA["posterActivities"] if a["begin"] <= now_ms() <= a["end"]]
    need(acts, 8001, "活动已结束")
    a = acts[0]
    return {"activityId": a["id"], "activityTagUserCode": "PAID" if paid_subject(u) else "GUEST"}


def used_posters(u, act_id):
    return sum(1 for r in S.__dict__.setdefault("poster_uses", []) if r["userId"] == u["id"] and r["activityId"] == act_id)


def activity_get(req):
    """Error codes as the app reads them: 8001 no such activity, 8002 not started / ended,
    8003 user not in the activity's audience, 8004 quota used up (all -> rights page);
    8010 no purchase (-> buy panel)."""
    u = req.user
    a = by_id("posterActivities", req.int("activityInfoId"))
    need(a, 8001, "活动不存在")
    need(a["begin"] <= now_ms() <= a["end"], 8002, "活动未开始或已结束")
    sid = paid_subject(u)
    need(sid, 8010, "购买课程后可参与邀请活动")
    need(not a.get("subjects") or sid in a["subjects"], 8003, "您不在本次活动范围内")
    remain = a["quota"] - used_posters(u, a["id"])
    need(remain > 0, 8004, "本期海报次数已用完")
    S.poster_uses.append({"userId": u["id"], "activityId": a["id"], "time": now_ms(), "param": req.arg("paramValue")})
    pages = []
    for g in DATA["posterGroups"]:
        if g["activityId"] != a["id"]:
            continue
        pages.append({"name": g["title"], "commonPosterButton": "保存海报", "personalPosterButton": "生成专属海报",
                      "posterGroupId": g["id"], "sampleGroupId": g["id"],
                      "userPosters": [{"id": p["id"], "seq": i + 1, "poster": p["backgroundUrl"], "rendering": p["url"], "posterType": p.get("posterType", 1),
                                       "strategyType": 0, "userInvitationList": [{"id": u["id"], "userInvitation": invite_code(u)}]}
                                      for i, p in enumerate(g["posters"])]})
    return {"activityType": a["type"], "subject": sid,
            "activity": {"backgroundColor": a["backgroundColor"], "borderColor": a["borderColor"], "instruction": a["instruction"],
                         "title": a["title"], "remainCount": remain - 1, "posterInvitationActivityPageList": pages}}


def invite_code(u):
    return hashlib.md5(("inv%d" % u["id"]).encode()).hexdigest()[:8].upper()


def poster_group(req):
    u = req.user
    sid = paid_subject(u)
    g = next((g for g in DATA["posterGroups"] if sid), None)
    return {"posterGroupId": g["id"] if g else 0, "quota": DATA["posterActivities"][0]["quota"] - used_posters(u, g["activityId"]) if g else 0,
            "qrcodeUrl": DATA["webBase"] + "invite?code=" + invite_code(u), "subject": str(sid), "isL1": bool(sid)}


def poster_detail(req):
    g = by_id("posterGroups", req.int("posterGroupId"))
    need(g, 8010, "暂无海报权限")
    qr = req.arg("qrCodeUrl", default="")
    return {"id": g["id"], "ctime": "", "utime": "", "title": g["title"], "content": g["content"], "staffId": 0, "deleted": False,
            "maskId": 0, "posterList": [dict(p, description="", posterTypeId=1, defaultTextId=0, createrId=0, createrName="",
                                            status="ONLINE", posterImageElement=[{"reference": "qrcode", "xAxes": 40, "yAxes": 1000,
                                                                                   "shape": "square", "height": 200, "width": 200,
                                                                                   "ossPath": "", "url": qr}],
                                            posterTextElement=[], ctime="", utime="", uuid="p%d" % p["id"], inviteAd="",
                                            posterChildType="", externalizationPosterUrl=p["url"], sequence=i + 1,
                                            textList=[], isCurrent=i == 0, strategyType=0)
                                       for i, p in enumerate(g["posters"])]}


ROUTES = [
    ("GET", "item-service/v1/sale_plans/sale_plan/{salePlanId}", "opt", sale_plan),
    ("POST", "md-market/pelvibex-parent/v1/pay", "user", create_order),
    ("GET", "md-market/pelvibex-parent/v1/payStatus", "user", pay_status),
    ("GET", "md-market/v1/parentsapp/getinvoice", "user", invoice),
    ("GET", "md-market/v1/users/{userId}/orders", "user", order_list),
    ("GET", "md-market/v1/users/{userId}/orders/{orderType}/{orderNumber}", "user", order_detail),
    ("GET", "md-market/pelvibex-parent/v1/users/{userId}/pool-orders", "user", pool_orders),
    ("GET", "trading-service/v1/order/page", "user", buy_info),
    ("GET", "enrollment-plan/v3/api/userPoolInfoByToken", "user", pool_info),
    ("GET", "crm-transfer-application/v1/user/transfer/application/orderList", "user", change_class),
    ("GET", "webpay/v1/classId", "none", web_pay_class_id),
    ("GET", "goods-service/vv/basic/address/default", "user", default_address),
    ("POST", "goods-service/vv/materialObject/order/address", "user", post_material_address),
    ("GET", "goods-service/v1/sendScene/id", "opt", gift_scene),
    ("POST", "gift/v1/address", "user", gift_address),
    ("GET", "gift/v1/gift/{id}", "opt", gift_detail),
    ("GET", "growth-engine/activity/posterInvitation/v1/userActivity", "user", user_activity),
    ("POST", "growth-engine/api/activity/v1/get", "user", activity_get),
    ("GET", "activity-service/v1/user/{userId}/posterGroupId", "user", poster_group),
    ("GET", "invite-service/v2/poster", "user", poster_detail),
]
