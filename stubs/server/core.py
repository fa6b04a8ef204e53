"""Shared pieces of the stand-in backend: in-memory state, request object, errors,
envelope/paging helpers and the views that turn stored records into the app's beans."""
import json
import os
import random
import re
import threading
import time
import uuid

HERE = os.path.dirname(os.path.abspath(__file__))
LOCK = threading.RLock()
TOKEN_TTL = 7 * 24 * 3600  # seconds a token stays valid after it is issued
CODE_TTL = 300             # seconds an SMS code stays valid
CODE_MIN_GAP = 30          # seconds between two codes for one phone (errCode 5001)
DAY = 86400000


def now_ms():
    return int(time.time() * 1000)


def load_data():
    with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
        return json.load(f)


DATA = load_data()


class ApiError(Exception):
    """A refused request: envelope with a non-zero errCode (HTTP 200 unless status given)."""

    def __init__(self, code, msg, data=None, status=200):
        super().__init__(msg)
        self.code, self.msg, self.data, self.status = code, msg, data, status


class Raw:
    """A reply that is not wrapped in the envelope."""

    def __init__(self, body, ctype="application/json; charset=utf-8", status=200, headers=None):
        if isinstance(body, (dict, list)):
            body = json.dumps(body, ensure_ascii=False)
        self.body = body.encode("utf-8") if isinstance(body, str) else body
        self.ctype, self.status, self.headers = ctype, status, headers or {}


class State:
    """Everything the app writes. Guarded by LOCK (one request at a time mutates it)."""

    def __init__(self):
        self.next_id = 1000
        self.users = {}        # id -> user dict
        self.tokens = {}       # token -> {"uid", "exp"}
        self.sms = {}          # "cc:phone" -> {"code", "ts", "used", "business"}
        self.wx = {}           # wx account (unionId) -> {"userId", "ctime", "wxname", "avatar"}
        self.orders = {}       # orderNumber -> order dict
        self.addresses = {}    # uid -> [address]
        self.gift_addresses = []
        self.messages = {}     # uid -> [message]
        self.likes = {}        # (kind, id) -> set(uid)
        self.browse = {}       # (kind, id) -> count
        self.progress = {}     # uid -> {chapterId: record}
        self.homeworks = {}    # uid -> [homework]
        self.activity_lessons = {}  # uid -> set(extendedLessonId)
        self.series_records = {}    # uid -> [record]
        self.learning_events = []
        self.im_messages = []
        self.im_rooms = {}     # classId:unitId -> roomId
        self.rong_tokens = {}  # IM client token -> {user, from}: what the IM host pushes to it
        self.track_batches = []
        self.stat_events = []
        self.logs = []         # uploaded log files (meta + size)
        self.objects = {}      # "bucket/key" -> {"ctype", "data"(bytes), "ts"}
        self.recommendations = []
        self.points = []       # like/unlike history
        self.devices = {}      # deviceId -> agreed declaration version
        self.poster_uses = []

    def new_id(self):
        self.next_id += 1
        return self.next_id

    def dump(self):
        def conv(o):
            if isinstance(o, (set, tuple)):
                return list(o)
            if isinstance(o, bytes):
                return "<%d bytes>" % len(o)
            return str(o)
        d = {k: v for k, v in self.__dict__.items()}
        d["likes"] = {":".join(map(str, k)): sorted(v) for k, v in self.likes.items()}
        d["browse"] = {":".join(map(str, k)): v for k, v in self.browse.items()}
        d.pop("apk", None), d.pop("ide", None)
        d["objects"] = {k: {"ctype": v["ctype"], "size": len(v["data"]), "ts": v["ts"]}
                        for k, v in self.objects.items()}
        return json.loads(json.dumps(d, default=conv))


S = State()


class Request:
    def __init__(self, method, path, query, headers, raw):
        self.method, self.path, self.headers, self.raw = method, path, headers, raw
        self.qs = query
        self.q = {k: v[-1] for k, v in query.items()}
        self.p = {}
        self.user = None
        self.token = None
        self.body = {}
        ctype = (headers.get("Content-Type") or "").lower()
        if raw and "multipart/" not in ctype:
            try:
                self.body = json.loads(raw.decode("utf-8"))
            except (ValueError, UnicodeDecodeError):
                if "x-www-form-urlencoded" in ctype:
                    from urllib.parse import parse_qs
                    self.body = {k: v[-1] for k, v in parse_qs(raw.decode("utf-8", "replace")).items()}

    def arg(self, *names, default=None):
        """First present value among path params, query, JSON body (in that order)."""
        for n in names:
            for src in (self.p, self.q, self.body if isinstance(self.body, dict) else {}):
                if n in src and src[n] not in (None, ""):
                    return src[n]
        return default

    def int(self, *names, default=0):
        v = self.arg(*names)
        try:
            return int(float(v))
        except (TypeError, ValueError):
            return default

    def page(self, items, num_keys=("pageNum", "pageNumber", "pageIndex", "current"),
             size_keys=("pageSize",), size=10):
        return page(items, self.int(*num_keys, default=1), self.int(*size_keys, default=size))


def page(items, num, size):
    num, size = max(1, num), max(1, min(size, 100))
    items = list(items)
    part = items[(num - 1) * size: num * size]
    return {"pageNum": num, "current": num, "pageSize": size, "total": len(items), "list": part}


def xor(s, key=101):
    """The app's String.xor(101): every char XOR 101 (an involution)."""
    return "".join(chr(ord(c) ^ key) for c in (s or ""))


def need(cond, code, msg, data=None):
    if not cond:
        raise ApiError(code, msg, data)


def find(items, **kw):
    for it in items:
        if all(it.get(k) == v for k, v in kw.items()):
            return it
    return None


# ---------------------------------------------------------------- accounts and tokens

def issue_token(uid):
    tok = uuid.uuid4().hex + uuid.uuid4().hex[:8]
    S.tokens[tok] = {"uid": uid, "exp": time.time() + TOKEN_TTL}
    return tok


def token_user(tok):
    """(user, state): state is 'ok', 'expired' or 'unknown'."""
    t = S.tokens.get(tok or "")
    if not t:
        return None, "unknown"
    if t["exp"] < time.time():
        return S.users.get(t["uid"]), "expired"
    u = S.users.get(t["uid"])
    return (u, "ok") if u else (None, "unknown")


def new_user(phone="", cc="86", short="CN"):
    uid = S.new_id()
    u = {"id": uid, "phone": phone, "countryCode": cc or "86", "short": short or "CN",
         "password": "", "nickname": "", "avatar": "", "ctime": now_ms(), "phoneCtime": now_ms() if phone else 0,
         "child": {"name": "", "nickname": "", "gender": 0, "birthday": 0, "avatar": "", "age": 0},
         "childAccount": {"phone": "", "password": "", "account": ""},
         "wx": [], "classes": [], "payTime": 0}
    S.users[uid] = u
    for cid in DATA.get("freeCourses", []):
        enroll(u, cid, "trial")
    add_message(uid, "welcome", DATA["messageTemplates"]["welcome"])
    return u


def user_by_phone(phone, cc="86"):
    for u in S.users.values():
        if u["phone"] and u["phone"] == phone and (u["countryCode"] or "86") == (cc or "86"):
            return u
    return None


def mask(phone):
    return phone[:3] + "****" + phone[-4:] if len(phone) >= 8 else phone


def user_info(u):
    c = u["child"]
    wx = S.wx.get(u["wx"][0], {}) if u["wx"] else {}
    return {"addWx": 1 if u["wx"] else 0, "age": c.get("age", 0), "avatar": u["avatar"],
            "childAvatar": c["avatar"], "childBirthday": c["birthday"], "childGender": c["gender"],
            "childNickname": c["nickname"] or c["name"], "childName": c["name"], "id": u["id"],
            "nickname": u["nickname"], "phoneForLogin": u["phone"], "phoneNumber": mask(u["phone"]),
            "wxname": wx.get("wxname", ""), "payTime": u["payTime"], "phoneCode": u["countryCode"],
            "countryDomain": u["short"]}


def add_message(uid, kind, tpl, **fmt):
    lst = S.messages.setdefault(uid, [])
    lst.insert(0, {"userId": uid, "taskId": S.new_id(), "name": kind, "channel": 25,
                   "content": tpl["content"].format(**fmt), "status": 2, "sendTime": now_ms(),
                   "messageType": tpl.get("messageType", "NOTICE"), "reachType": 1, "jumpType": tpl.get("jumpType", 0),
                   "purposeType": 1, "pushType": 1, "androidUrl": tpl.get("url", ""), "iosUrl": tpl.get("url", ""),
                   "title": tpl["title"].format(**fmt), "reason": kind, "url": tpl.get("url", "")})


# ---------------------------------------------------------------- catalogue lookups

def by_id(kind, i):
    try:
        i = int(i)
    except (TypeError, ValueError):
        return None
    return find(DATA[kind], id=i)


def course_units(course_id):
    return sorted([x for x in DATA["units"] if x["courseId"] == course_id], key=lambda x: x["sequence"])


def unit_chapters(unit_id):
    return sorted([x for x in DATA["chapters"] if x["unitId"] == unit_id], key=lambda x: x["sequence"])


def enroll(u, course_id, source):
    """Put the user in a class of the course (or return the existing one)."""
    for cl in u["classes"]:
        if cl["courseId"] == course_id:
            if source == "paid":
                cl["source"] = "paid"
            return cl
    course = by_id("courses", course_id)
    if not course:
        return None
    now = now_ms()
    today = now - now % DAY
    cl = {"classId": 5000 + course_id * 100 + len(S.users) % 100, "courseId": course_id,
          "subjectId": course["subjectId"], "courseCategoryId": course["courseCategoryId"],
          "templateId": course["templateId"], "openTime": today, "source": source,
          "teacherId": course.get("teacherId", 1)}
    u["classes"].append(cl)
    return cl


def user_class(u, course_id=None, class_id=None):
    for cl in (u or {}).get("classes", []):
        if (course_id is None or cl["courseId"] == course_id) and (class_id is None or cl["classId"] == class_id):
            return cl
    return None


def chapter_type(c):
    """A chapter's type as the companion pages name it: a project chapter is the child's work (homework)."""
    return "homework" if c["itemType"] == "project" else c["itemType"]


def done_chapters(u):
    return S.progress.get(u["id"], {}) if u else {}


def unit_state(u, unit, cl=None):
    """Progress and lock state of a unit for a user, computed from class and progress."""
    if cl is None and u:
        cl = user_class(u, unit["courseId"])
    chs = unit_chapters(unit["id"])
    done = done_chapters(u)
    complete = sum(1 for c in chs if c["id"] in done)
    total = len(chs)
    open_time = (cl["openTime"] if cl else now_ms()) + (unit["sequence"] - 1) * 7 * DAY
    prev = [x for x in course_units(unit["courseId"]) if x["sequence"] == unit["sequence"] - 1]
    prev_done = not prev or all(c["id"] in done for c in unit_chapters(prev[0]["id"]))
    locked = cl is None or (open_time > now_ms() and not prev_done)
    finish = max([done[c["id"]]["finishTime"] for c in chs if c["id"] in done] or [0])
    return {"completeChapter": complete, "totalChapter": total,
            "completePercent": int(complete * 100 / total) if total else 0,
            "complete": total > 0 and complete == total, "locked": locked, "openTime": open_time,
            "finishTime": finish if complete == total and total else 0,
            "classId": cl["classId"] if cl else 0}


def subject_of(sid):
    return by_id("subjects", sid) or {"id": sid, "name": "", "shortName": "", "type": ""}


def template_of(tid):
    t = by_id("templates", tid) or {"id": tid, "name": ""}
    return dict({"label": "", "groupType": "", "courseGroup": 0, "grade": "", "phase": 0, "description": "",
                 "courseType": "", "avatarUrl": "", "combinationName": t.get("name", ""), "showName": t.get("name", "")}, **t)


def rand_code():
    return "%06d" % random.randint(0, 999999)


def compile_route(pattern):
    """'/a/{x}/b' -> regex matching the path without leading slash."""
    p = pattern.lstrip("/")
    rx = re.sub(r"\{(\w+)\}", r"(?P<\1>[^/]+)", re.escape(p).replace(r"\{", "{").replace(r"\}", "}"))
    return re.compile("^" + rx + "/?$")
