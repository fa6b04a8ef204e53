"""App shell: declaration, env config, popups, update offers, launch ad, home feed, mine page,
messages, articles, parent-class videos, circle, likes/browse counts, misc config."""
import hashlib
import time

from core import (DATA, S, DAY, ApiError, by_id, chapter_type, course_units, done_chapters, need, now_ms,
                  unit_chapters, unit_state, user_class)
from h_account import coupons_of


def in_window(item, t=None):
    t = t or now_ms()
    return item.get("begin", 0) <= t <= item.get("end", 4102444800000)


def ver_code(v):
    """Same rule as the app's VersionUtils.getVersionCode: 6.6.6 -> 60060006."""
    p = (str(v or "0.0.0").split(".") + ["0", "0"])[:3]
    try:
        return int(str(int(p[0])) + p[1].zfill(3) + p[2].zfill(4))
    except ValueError:
        return 0


# ---------------------------------------------------------------- start path

def declaration(req):
    d = dict(DATA["declaration"])
    agreed = req.arg("agreedVersion") or ""
    dev = req.arg("deviceId") or req.headers.get("HT_DEVICENO") or ""
    if dev and agreed:
        S.devices[dev] = agreed
    d["policy"] = 0 if agreed == d["version"] else (2 if agreed else 1)
    return d


def env_config(req):
    c = DATA["envConfig"]
    ver = ver_code(req.arg("version", default="99.0.0"))
    supports = [s for s in c["learningSupport"] if ver >= ver_code(s.get("minAppVersion", "0.0.0"))]
    return {"points_mall_show": "1" if req.user else "0", "profile_refer": c["profile_refer"],
            "learningSupport": [{k: s[k] for k in ("subjectId", "showTime", "minLevel")} for s in supports]}


def popups(req):
    typ = req.arg("popupType", default="")
    app_type = req.int("showAppType")
    chan = req.arg("channel", default="")
    logged = req.user is not None
    out = []
    for p in DATA["popups"]:
        if typ and p["popupType"] != typ or not in_window(p):
            continue
        if app_type and p["showAppType"] not in (0, app_type):
            continue
        if p.get("channels") and chan not in p["channels"]:
            continue
        if p.get("audience") == "guest" and logged or p.get("audience") == "user" and not logged:
            continue
        out.append({k: v for k, v in p.items() if k not in ("begin", "end", "channels", "audience")})
    return out


def app_config(req):
    """GET parents-app/v1/app/config: the update offer that applies to this version/channel."""
    ver = req.arg("version", default="0.0.0")
    chan = req.arg("downloadChannel", default="")
    for o in DATA["appUpdates"]:
        if o["appType"] != req.arg("appType", default="ANDROID") or (o.get("channels") and chan not in o["channels"]):
            continue
        if ver_code(o["beginVersion"]) <= ver_code(ver) <= ver_code(o["endVersion"]) and ver_code(ver) < ver_code(o["newestVersion"]):
            d = dict(o, onLine=1, fileSize=len(apk_bytes()))
            d["urlContent"] = o["urlContent"]
            d.pop("channels", None)
            return d
    return {"id": 0, "showAppType": req.int("showAppType"), "updateType": "NONE", "appType": "ANDROID",
            "newestVersion": ver, "beginVersion": ver, "endVersion": ver, "urlContent": "", "configContent": ""}


def old_update(req):
    o = app_config(req)
    if o["updateType"] == "NONE":
        return {"updateDesc": [], "updateType": 0, "updateUrl": "", "versionCode": ver_code(o["newestVersion"]),
                "versionName": o["newestVersion"]}
    return {"updateDesc": [{"title": "v" + o["newestVersion"], "content": o["configContent"]}],
            "updateType": 2 if o["updateType"] == "FORCE" else 1, "updateUrl": o["urlContent"],
            "versionCode": ver_code(o["newestVersion"]), "versionName": o["newestVersion"]}


def apk_bytes():
    """A tiny APK-like file (a zip with a manifest stub), built once."""
    if "apk" not in S.__dict__:
        import io
        import zipfile
        buf = io.BytesIO()
        with zipfile.ZipFile(buf, "w") as z:
            z.writestr("AndroidManifest.xml", "<manifest package=\"com.minolio.vip\" stub=\"1\"/>")
            z.writestr("README.txt", "Stand-in update package served by stubs/server.\n")
        S.apk = buf.getvalue()
    return S.apk


def current(items):
    now = now_ms()
    live = [x for x in items if in_window(x, now)]
    return max(live, key=lambda x: x.get("begin", 0)) if live else None


def fmt_time(ms):
    return time.strftime("%Y-%m-%d %H:%M:%S", time.localtime(ms / 1000))


def launch_ad(req):
    a = current(DATA["launchAds"])
    need(a, 404, "暂无开屏广告")
    return {"id": a["id"], "img_url": a["img_url"], "jump_url": a["jump_url"], "count_down": a["count_down"],
            "status": "ONLINE", "start_time": fmt_time(a["begin"]), "end_time": fmt_time(a["end"]),
            "ctime": fmt_time(a["begin"]), "utime": fmt_time(a["begin"])}


def operation_banner(req):
    a = current(DATA["operationBanners"])
    need(a, 404, "暂无运营位")
    return dict({k: v for k, v in a.items() if k not in ("begin", "end")}, status="ONLINE",
                start_time=fmt_time(a["begin"]), end_time=fmt_time(a["end"]), ctime=fmt_time(a["begin"]),
                utime=fmt_time(a["begin"]))


# ---------------------------------------------------------------- likes, browse, media lists

def media_view(kind, x, u):
    key = (kind, x["id"])
    likes = S.likes.get(key, set())
    d = dict(x)
    d["realPoint"] = x.get("point", 0) + len(likes)
    d["realBrowse"] = x.get("browse", 0) + S.browse.get(key, 0)
    d["pointStatus"] = 1 if u and u["id"] in likes else 0
    d["browseStatus"] = 1 if u and (kind, x["id"], u["id"]) in S.browse else 0
    return d


def articles(req):
    typ = req.arg("articleType")
    lst = [media_view("ARTICLE", a, req.user) for a in DATA["articles"] if not typ or str(a["articleType"]) == str(typ)]
    return req.page(lst)


def videos(req):
    typ = req.arg("videoType")
    lst = [media_view("VIDEO", v, req.user) for v in DATA["videos"] if not typ or v["videoType"] == typ]
    return req.page(lst)


def recommend_videos(req):
    vid = req.int("videoId")
    cur = by_id("videos", vid)
    need(cur, 404, "视频不存在")
    same = [v for v in DATA["videos"] if v["id"] != vid and v["videoType"] == cur["videoType"]]
    other = [v for v in DATA["videos"] if v["id"] != vid and v["videoType"] != cur["videoType"]]
    return [media_view("VIDEO", v, req.user) for v in (same + other)[:6]]


def moments(req):
    u = req.user
    lst = []
    for m in sorted(DATA["moments"], key=lambda m: -m["publishTime"]):
        d = media_view("MOMENT", m, u)
        d["point"] = d.pop("realPoint")
        d["isRead"] = bool(u and ("MOMENT", m["id"], u["id"]) in S.browse)
        lst.append(d)
    return req.page(lst, num_keys=("pageNum",))


KINDS = {"ARTICLE": "articles", "VIDEO": "videos", "MOMENT": "moments"}


def kind_of(req, id_key, type_key):
    kind = str(req.arg(type_key, default="") or "").upper()
    i = req.int(id_key)
    if kind not in KINDS:  # the app leaves the type empty for parent-class videos
        kind = "VIDEO" if by_id("videos", i) else ("ARTICLE" if by_id("articles", i) else "MOMENT")
    need(by_id(KINDS[kind], i), 404, "内容不存在")
    return kind, i


def point(req):
    """POST parents-app/v1/app/point {pointId, pointStatus 1 like / 0 unlike, pointType}."""
    kind, i = kind_of(req, "pointId", "pointType")
    uid = req.user["id"]
    likes = S.likes.setdefault((kind, i), set())
    (likes.add if req.int("pointStatus") == 1 else likes.discard)(uid)
    S.points.append({"userId": uid, "kind": kind, "id": i, "status": req.int("pointStatus"), "time": now_ms()})
    return {"pointId": i, "pointStatus": 1 if uid in likes else 0, "realPoint": by_id(KINDS[kind], i).get("point", 0) + len(likes)}


def browse(req):
    kind, i = kind_of(req, "browseId", "browseType")
    S.browse[(kind, i)] = S.browse.get((kind, i), 0) + 1
    if req.user:
        S.browse[(kind, i, req.user["id"])] = 1
    return {"browseId": i, "realBrowse": S.browse[(kind, i)]}


# ---------------------------------------------------------------- home feed

def home(req):
    u = req.user
    app_type = req.int("showAppType", default=4)
    parts = []
    add = lambda name, title, item, **kw: parts.append(dict({"name": name, "title": title, "icon": "", "item": item,
                                                            "currentCourseLevel": 0, "currentUnitSequence": 0,
                                                            "surveyUrl": "", "imageUrl": "", "surveyId": 0}, **kw))
    add("part1", "", [b for b in DATA["homeBanners"] if in_window(b) and b.get("showAppType", app_type) in (0, app_type)])
    add("part2", "", DATA["homeIcons"])
    if u:
        cur = learning_unit(u)
        if cur:
            unit, cl, st = cur
            course = by_id("courses", unit["courseId"])
            done = done_chapters(u)
            chs = [{"chapterId": c["id"], "title": c["name"], "chapterType": chapter_type(c),
                    "learnInfo": done.get(c["id"], {}).get("learnInfo", {"questionsNumber": 0, "answerCorrect": [], "score": -1}),
                    "spentTime": done.get(c["id"], {}).get("spentTime", 0)} for c in unit_chapters(unit["id"])]
            kw = dict(currentClassId=cl["classId"], currentCourseId=course["id"], currentSubjectId=course["subjectId"],
                      currentUnitName=unit["name"], currentSubjectName=by_id("subjects", course["subjectId"])["name"],
                      currentUnitId=unit["id"], currentComplete=st["completeChapter"], currentTotal=st["totalChapter"],
                      nextUnitOpenTime=st["openTime"] + 7 * DAY, currentCourseLevel=course["level"],
                      currentUnitSequence=unit["sequence"], totalUnitTime=sum(c.get("duration", 0) for c in unit_chapters(unit["id"])))
            add("part8", "课程陪伴", chs, **kw)
            hw = [h for h in S.homeworks.get(u["id"], []) if h["unitId"] == unit["id"]]
            last = hw[-1] if hw else None
            add("part9", "学习报告", {"homework": {"score": last["score"], "correctStatus": last["correctStatus"]} if last else None,
                                   "exam": {"score": exam_score(u, unit)}}, **kw)
        pre = []
        for cl in u["classes"]:
            for unit in course_units(cl["courseId"]):
                st = unit_state(u, unit, cl)
                if now_ms() < st["openTime"] <= now_ms() + 2 * DAY:
                    pre.append({"openTime": st["openTime"], "subjectId": cl["subjectId"], "desc": unit["name"],
                                "tips": DATA["preClassTips"]})
        add("part7", "课前准备", pre)
    offer = next((p for p in DATA["salePlans"] if p.get("homeOffer")), None)
    if offer:
        bought = bool(u and any(o["userId"] == u["id"] and o["salePlanId"] == offer["id"] and o["paid"] for o in S.orders.values()))
        add("part6", "", {"title": offer["externalName"], "openTimeStr": offer["openTimeStr"], "giftStr": offer.get("giftName", ""),
                          "isPurchased": bought, "price": offer["price"], "originalPrice": offer["originalPrice"],
                          "url": offer["url"]})
    add("part10", "月度之星", [media_view("VIDEO", v, u) for v in DATA["videos"] if v["videoType"] == "STAR"][:6])
    add("part11", "家长课堂", [media_view("VIDEO", v, u) for v in DATA["videos"] if v["videoType"] == "PARENTCLASSROOM"][:4],
        isShowMore=True)
    add("part12", "育儿知识", [media_view("ARTICLE", a, u) for a in DATA["articles"]][:3], isShowMore=True)
    return parts


def learning_unit(u):
    """The first unlocked, not completed unit of the user's classes (or the last unit)."""
    last = None
    for cl in u["classes"]:
        for unit in course_units(cl["courseId"]):
            st = unit_state(u, unit, cl)
            if not st["locked"]:
                last = (unit, cl, st)
                if not st["complete"]:
                    return last
    return last


def exam_score(u, unit):
    rec = [r for c, r in done_chapters(u).items() if r["unitId"] == unit["id"] and r["chapterType"] == "exam"]
    return rec[-1]["learnInfo"]["score"] if rec else -1


# ---------------------------------------------------------------- mine

def personal_page(req):
    u = req.user
    coupons = [c for c in coupons_of(u) if c["status"] == "UNUSED"]
    invited = sum(1 for x in S.users.values() if x.get("inviterId") == u["id"])
    c = DATA["personalPage"]
    paid = sum(1 for o in S.orders.values() if o["userId"] == u["id"] and o["paid"])
    return {"coin": dict(c["coin"], amount=10 * len(done_chapters(u)) + 100 * paid),
            "coupon": dict(c["coupon"], amount=sum(x["amount"] for x in coupons), count=len(coupons)),
            "giftQuota": dict(c["giftQuota"], count=max(0, DATA["giftQuota"] * paid - len([a for a in S.gift_addresses if a["userId"] == u["id"]]))),
            "successInvited": dict(c["successInvited"], count=invited)}


def profile_banners(req):
    t = req.int("showAppType", default=9)
    return [{"id": b["id"], "img": b["img"], "url": b["url"]} for b in DATA["profileBanners"]
            if in_window(b) and b["showAppType"] in (0, t)]


def scholarship(req):
    cs = coupons_of(req.user)
    grp = lambda s: [c for c in cs if c["status"] == s]
    amt = lambda lst: sum(c["amount"] for c in lst)
    used, unused, exp = grp("USED"), grp("UNUSED"), grp("EXPIRED")
    soon = [c for c in unused if c["expireTime"] - now_ms() < 7 * DAY]
    return {"count": len(cs), "list": cs, "totalAmount": amt(cs), "useCoupons": used, "usedAmount": amt(used),
            "unuseCoupons": unused, "unusedAmount": amt(unused), "invalidCoupons": exp, "invalidAmount": amt(exp),
            "expireCoupons": soon, "expiredAmount": amt(soon)}


def month_star_footer(req):
    u = req.user
    paid = u and any(o["userId"] == u["id"] and o["paid"] for o in S.orders.values())
    f = DATA["monthStarFooter"]["paid" if paid else "guest"]
    return dict(f, url=f["url"] + ("?userId=%d" % u["id"] if u else ""))


def messages(req):
    u = req.user
    start, end = req.int("startTime", default=0), req.int("endTime", default=now_ms())
    chan = req.int("channel", default=25)
    lst = [m for m in S.messages.get(u["id"], []) if start <= m["sendTime"] <= end and m["channel"] == chan]
    pg = req.page(lst, num_keys=("pageIndex",))
    return {"result": pg["list"], "count": pg["total"]}


def recommend(req):
    mark = req.int("mark", default=-1)
    need(0 <= mark <= 10, 400, "请选择推荐分数")
    r = {"id": len(S.recommendations) + 1, "userId": req.user["id"], "mark": mark,
         "suggestion": str(req.arg("suggestion", default=""))[:500], "time": now_ms()}
    S.recommendations.append(r)
    return r


def survey(req):
    s = DATA["survey"]
    u = req.user
    paid = any(cl["source"] == "paid" for cl in u["classes"]) if u else False
    return {"status": "SHOW" if paid else "HIDE", "surveyUrl": s["surveyUrl"] + "?userId=%d" % (u["id"] if u else 0),
            "imageUrl": s["imageUrl"], "surveyId": s["surveyId"]}


def hashed_group(key, n):
    return int(hashlib.md5(key.encode()).hexdigest(), 16) % n


def sampling(req):
    ids = [int(x) for x in str(req.arg("experiments", default="")).split(",") if x.strip().isdigit()]
    who = str(req.arg("register") or (req.user["id"] if req.user else req.headers.get("HT_DEVICENO", "anon")))
    out = []
    for e in DATA["experiments"]:
        if ids and e["experimentId"] not in ids:
            continue
        g = e["groups"][hashed_group("%s:%s" % (e["experimentId"], who), len(e["groups"]))]
        out.append({"experimentId": e["experimentId"], "errcode": 0, "group": g})
    return out


def track_user_info(req):
    u = S.users.get(req.int("userId")) or req.user
    need(u, 2005, "获取个人信息失败")
    rows = []
    for cl in u["classes"]:
        st = [unit_state(u, x, cl) for x in course_units(cl["courseId"])]
        stat = "COMPLETE" if st and all(s["complete"] for s in st) else ("LEARNING" if any(s["completeChapter"] for s in st) else "NEW")
        sub = by_id("subjects", cl["subjectId"])["name"]
        rows.append({"id": str(cl["classId"]), "PythonClassStat": stat if "Python" in sub else "",
                     "ScratchL1LowClassStat": stat if "Scratch" in sub else "", "ScratchAnnualLowClassStat": "",
                     "ScratchAnnualHighClassStat": "", "ScratchL1highClassStat": "",
                     "ScriptL1FirstOrderSkuName": cl["source"], "ScriptL1FirstOrderChannelType": "app"})
    size, index = max(1, req.int("size", default=10)), max(1, req.int("index", default=1))
    return {"code": "0", "totalSize": len(rows), "totalPage": (len(rows) + size - 1) // size,
            "data": rows[(index - 1) * size: index * size]}


def allow_list(req):
    aid = req.int("allowlistId")
    uid = req.int("userId") or (req.user["id"] if req.user else 0)
    lst = DATA["allowLists"].get(str(aid), {"users": [], "paidUsers": False})
    ok = uid in lst["users"] or (lst["paidUsers"] and any(o["userId"] == uid and o["paid"] for o in S.orders.values()))
    return [{"allowlistId": aid, "userId": uid, "ctime": now_ms(), "utime": now_ms()}] if ok else []


def system_time(req):
    return {"zone": time.strftime("%z") or "+0800", "timestamp": int(time.time())}


def prepare(req):
    lang = str(req.arg("lang", default="zh"))
    return {"geo": {"status": "ok", "cdnUrl": DATA["cdnEndpoint"], "region": "CN" if lang.startswith("zh") else "OTHER",
                    "prov": "", "city": ""}, "copyright": {"addr": DATA["copyright"]}}


def ide_upgrade(req):
    cur = req.headers.get("X-Client-Version") or req.arg("version", default="0.0.0")
    ide = DATA["ideUpdate"]
    from h_media import ide_zip
    z = ide_zip()
    newer = ver_code(cur) < ver_code(ide["newVersion"])
    return {"url": ide["url"] if newer else "", "skip": not newer, "optional": ide["optional"],
            "newVersion": ide["newVersion"], "updateType": ide["updateType"] if newer else "",
            "property": "1", "ucUrl": ide["url"] if newer else "", "zipMd5": hashlib.md5(z).hexdigest(), "zipLength": len(z)}


def material_package(req):
    m = DATA["materialPackage"]
    return {"version": m["version"], "url": m["url"] if req.int("version") < m["version"] else None}


ROUTES = [
    ("GET", "md-market/v1/parentsapp/getagreement", "opt", declaration),
    ("GET", "md-market/v1/parentsapp/getEnvVarConfig", "opt", env_config),
    ("GET", "parents-app/v1/app/popup", "opt", popups),
    ("GET", "parents-app/v1/app/config", "opt", app_config),
    ("GET", "md-market/v1/parentsapp/getupdate", "opt", old_update),
    ("GET", "parent-cms/v1/launch-image/last", "opt", launch_ad),
    ("GET", "parent-cms/v1/operation-banners/current", "opt", operation_banner),
    ("GET", "md-market/v1/parentsapp/getHomeInfoV190/userid/{userId}", "opt", home),
    ("GET", "md-market/v1/parentsapp/getPersonalPage", "user", personal_page),
    ("GET", "md-market/v1/parentsapp/getProfilebanner", "opt", profile_banners),
    ("GET", "md-market/v1/pelvibex-parent/users/{userId}/couponInfo", "user", scholarship),
    ("GET", "md-market/v1/parentsapp/getMonthlystarFooter/user/{userId}", "opt", month_star_footer),
    ("GET", "message-api/v1/query/task/app", "user", messages),
    ("GET", "parents-app/v1/app/article/list", "opt", articles),
    ("GET", "localhost_mock/testMockdata", "opt", articles),
    ("GET", "parents-app/v1/app/video/list", "opt", videos),
    ("GET", "parents-app/v1/app/video/tjList", "opt", recommend_videos),
    ("GET", "parents-app/v1/app/moments", "opt", moments),
    ("POST", "parents-app/v1/app/point", "user", point),
    ("POST", "parents-app/v1/app/browse", "opt", browse),
    ("POST", "parent-cms/v1/recommendation/add", "user", recommend),
    ("GET", "einstein-logic/v2/survey/getExamInfo", "opt", survey),
    ("POST", "sampling-service/v1/sampling", "opt", sampling),
    ("POST", "einstein-logic/v1/users/info", "opt", track_user_info),
    ("GET", "einstein-logic/v1/allowListUser", "opt", allow_list),
    ("GET", "client-prepare-service/v1/systemTime", "none", system_time),
    ("POST", "client-prepare-service/v1/prepare", "opt", prepare),
    ("GET", "client-prepare-service/v1/checkUpgrade", "opt", ide_upgrade),
    ("GET", "einstein-logic/v1/material/package", "opt", material_package),
    ("GET", "einstein-logic/v1/nirvana/userMultiAgent", "opt", lambda r: DATA["protocols"]),
    ("GET", "md-market/v1/parentsapp/getZcInfo", "opt",
     lambda r: [c for c in DATA["customerService"] if r.user or not c.startswith("vip:")]),
]
