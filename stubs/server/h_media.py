"""IM (im-business), live-api experiments, OSS STS token + object store (PUT/POST/GET),
Qiniu token + form upload, event tracking batches, statistics, Logan log upload, downloads."""
import base64
import hashlib
import io
import json
import os
import secrets
import struct
import time
import zipfile
import zlib

from core import DATA, HERE, S, ApiError, Raw, by_id, need, now_ms, token_user, user_class

STS_TTL = 3600


def multipart(req):
    """{name: (filename, bytes)} from a multipart/form-data body."""
    ctype = req.headers.get("Content-Type") or ""
    if "boundary=" not in ctype:
        return {}
    bnd = ctype.split("boundary=", 1)[1].split(";")[0].strip().strip('"').encode()
    out = {}
    for part in req.raw.split(b"--" + bnd):
        if b"\r\n\r\n" not in part:
            continue
        head, body = part.split(b"\r\n\r\n", 1)
        if body.endswith(b"\r\n"):
            body = body[:-2]
        h = head.decode("utf-8", "replace")
        name = fn = None
        for seg in h.replace("\r\n", ";").split(";"):
            seg = seg.strip()
            if seg.startswith("name="):
                name = seg[5:].strip('"')
            elif seg.startswith("filename="):
                fn = seg[9:].strip('"')
        if name:
            out[name] = (fn, body)
    return out


# ---------------------------------------------------------------- IM

def im_uid(who):
    """'student:123' -> 123."""
    try:
        return int(str(who).split(":")[-1])
    except ValueError:
        return 0


def check_me(req, who):
    need(req.user and im_uid(who) == req.user["id"], 403, "用户身份不符")


def im_infos(req):
    who = req.arg("user", default="")
    u = S.users.get(im_uid(who))
    if req.user and u is not req.user:
        return Raw({"errcode": 403, "errmsg": "用户身份不符", "data": []})
    if not u:
        return Raw({"errcode": 404, "errmsg": "用户不存在", "data": []})
    tok = hashlib.sha1(("rong:%s:%s" % (who, req.arg("appId", default=""))).encode()).hexdigest()
    # The IM host pushes to this token what reaches its user from now on (im_pull).
    S.rong_tokens[tok] = {"user": who, "from": len(S.im_messages)}
    return Raw({"errcode": 0, "data": [{"sdkName": "rongyun", "loginData": json.dumps({"token": tok, "userId": who})}]})


def enter_room(req):
    check_me(req, req.arg("userId"))
    cl = user_class(req.user, class_id=req.int("classId"))
    need(cl, 404, "班级不存在")
    key = "%s:%s" % (cl["classId"], req.int("unitId"))
    room = S.im_rooms.setdefault(key, "room_%s_%s" % (cl["classId"], req.int("unitId")))
    return {"roomId": room}


def msg_send(req):
    b = req.body if isinstance(req.body, dict) else {}
    check_me(req, b.get("sender"))
    return store_msg(b)


def store_msg(b):
    body = b.get("msgBody") or {}
    typ = body.get("contentType")
    need(typ in ("TXT", "IMG", "AUDIO", "VIDEO", "CMD", "CODE", "CUSTOM", "SKIP_CHALLENGE"), 400, "不支持的消息类型")
    key = {"TXT": "txtMsg", "IMG": "imgMsg", "AUDIO": "audioMsg", "VIDEO": "videoMsg", "CMD": "cmdMsg", "CODE": "codeMsg"}.get(typ)
    need(not key or body.get(key), 400, "消息内容为空")
    rcv = list(b.get("receivers") or [])
    for r in b.get("roomReceivers") or []:
        rcv.append("room:%s" % S.im_rooms.get("%s:%s" % (r.get("classId"), r.get("unitId")), r.get("classId")))
    need(rcv, 400, "没有接收者")
    mid = "m%d_%s" % (now_ms(), secrets.token_hex(3))
    for r in rcv:
        S.im_messages.append({"msgId": mid, "sender": b["sender"], "receiver": r, "readStatus": 0, "msgBody": body,
                              "msgTime": now_ms(), "sendState": 1, "business": b.get("business", ""), "msgFrom": b.get("msgFrom", "")})
    return {"SendResult": {"msgId": mid}}


def msg_history(req):
    b = req.body if isinstance(req.body, dict) else {}
    me = b.get("user")
    check_me(req, me)
    others = set(b.get("targetUsers") or [])
    lst = [m for m in S.im_messages if (m["sender"] == me and (not others or m["receiver"] in others))
           or (m["receiver"] == me and (not others or m["sender"] in others))]
    lst.reverse()  # newest first (stored in sending order, so messages of the same millisecond keep it)
    cur, size = max(1, int(b.get("current") or 1)), max(1, int(b.get("pageSize") or 15))
    # Page 1 holds the newest messages; each page is listed oldest first, as the panel prepends it.
    return {"msgList": [{k: m[k] for k in ("msgId", "sender", "receiver", "readStatus", "msgBody", "msgTime", "sendState")}
                        for m in reversed(lst[(cur - 1) * size: cur * size])]}


def teacher_send(req):
    """POST /__stub/im/teacher {roomId, sender: "teacher:N", receivers: ["student:M"], msgBody}: the
    teacher's side of the IM host. A teacher of the room's class sends students of that class a
    message, stored as msgSend stores it; the IM host then pushes it to them (im_pull)."""
    b = req.body if isinstance(req.body, dict) else {}
    keys = [k for k, room in S.im_rooms.items() if room == b.get("roomId")]
    cls = [keys and user_class(S.users.get(im_uid(r)), class_id=int(keys[0].split(":")[0])) for r in b.get("receivers") or []]
    need(cls and all(cl and b.get("sender") == "teacher:%s" % cl["teacherId"] for cl in cls), 403, "不是该教室的老师和学生")
    return store_msg(b)


def im_pull(req):
    """GET /__stub/im/pull?token=&from=: the IM host's push to a connected RongCloud client (the
    client stand-in polls it). Messages that reached the token's user from another sender since
    `from` (default: when the token was issued), as RongCloud text messages whose content is
    {"msgBody": Base64 of the MsgBody JSON}; `next` is the next `from`."""
    t = S.rong_tokens.get(req.arg("token", default=""))
    need(t, 401, "token invalid")
    start = int(req.arg("from", default=t["from"]))
    msgs = [{"senderUserId": m["sender"], "sentTime": m["msgTime"],
             "content": json.dumps({"msgBody": base64.b64encode(json.dumps(m["msgBody"]).encode()).decode()})}
            for m in S.im_messages[start:] if m["receiver"] == t["user"] and m["sender"] != t["user"]]
    return {"messages": msgs, "next": len(S.im_messages)}


def msg_read(req):
    b = req.body if isinstance(req.body, dict) else {}
    check_me(req, b.get("user"))
    ids = set(b.get("msgIds") or [])
    n = 0
    for m in S.im_messages:
        if m["msgId"] in ids and m["receiver"] == b["user"]:
            m["readStatus"] = int(b.get("readStatus") or 11)
            n += 1
    return {"updated": n}


def online_status(req):
    b = req.body if isinstance(req.body, dict) else {}
    me = b.get("user")
    check_me(req, me)
    st = S.__dict__.setdefault("online", {})
    for info in b.get("myStatusInfos") or []:
        st[me] = {"time": now_ms(), "interval": int(info.get("heartbeatInterval") or 30), "extension": info.get("extension")}
    out = []
    for who in b.get("users") or []:
        if who.startswith("teacher:"):
            t = by_id("teachers", im_uid(who))
            on = bool(t and t.get("online"))
            rec = {"time": now_ms(), "extension": None}
        else:
            rec = st.get(who)
            on = bool(rec and now_ms() - rec["time"] < 2000 * rec["interval"])
        out.append({"user": who, "imStatus": {"status": 1 if on else 0, "time": rec["time"] if rec else 0,
                                              "extension": rec["extension"] if rec else None},
                    "onlineClassStatus": {"status": 1 if on else 0}})
    return {"statusInfo": out}


def experiment_info(req):
    from h_app import hashed_group
    who = str(req.arg("user", default=""))
    return [{"experimentId": e["experimentId"], "group": e["groups"][hashed_group("%s:%s" % (e["experimentId"], who), len(e["groups"]))],
             "heartbeat": {"interval": 30, "business": req.q.get("business", "")}}
            for e in DATA["experiments"] if e.get("live")]


# ---------------------------------------------------------------- OSS / Qiniu

def oss_token(req):
    u = req.user
    key_id = "STS.stub" + secrets.token_hex(6)
    sts = S.__dict__.setdefault("sts", {})
    sts[key_id] = {"userId": u["id"], "secret": secrets.token_hex(12), "token": secrets.token_hex(24), "exp": time.time() + STS_TTL}
    return {"aliyun": {"accessKeyId": key_id, "accessKeySecret": sts[key_id]["secret"], "securityToken": sts[key_id]["token"],
                       "errmsg": ""},
            "qiniu": {"uploadToken": qiniu_token(u["id"], "sb2")}}


def qiniu_token(uid, bucket):
    toks = S.__dict__.setdefault("qiniu_tokens", {})
    tok = "stub:%s:%s" % (bucket, secrets.token_urlsafe(12))
    toks[tok] = {"userId": uid, "bucket": bucket, "exp": time.time() + STS_TTL}
    return tok


def qiniu_uptoken(req):
    return {"uptoken": qiniu_token(req.user["id"], req.arg("bucket", default="sb2"))}


def put_object(key, data, ctype, owner):
    S.objects[key] = {"ctype": ctype or "application/octet-stream", "data": data, "ts": now_ms(), "owner": owner}
    return hashlib.md5(data).hexdigest()


def oss_auth_ok(req):
    """Aliyun requests carry 'Authorization: OSS <accessKeyId>:<sig>' and x-oss-security-token."""
    auth = req.headers.get("Authorization") or ""
    if not auth.startswith("OSS "):
        return None
    kid = auth[4:].split(":")[0]
    s = S.__dict__.get("sts", {}).get(kid)
    if not s or s["exp"] < time.time() or req.headers.get("x-oss-security-token", s["token"]) != s["token"]:
        return False
    return s["userId"]


def object_store(req):
    """Fallback for every path no route serves: Qiniu form upload (POST / with token), OSS-style
    PUT/POST of an object, GET/HEAD of a stored object or of a file in files/."""
    key = req.path.lstrip("/")
    if req.method == "POST" and "multipart/" in (req.headers.get("Content-Type") or ""):
        parts = multipart(req)
        tok = (parts.get("token") or (None, b""))[1].decode()
        t = S.__dict__.get("qiniu_tokens", {}).get(tok)
        if not t or t["exp"] < time.time():
            return Raw({"error": "invalid upload token"}, status=401)
        fn, data = parts.get("file", (None, b""))
        k = (parts.get("key") or (None, b""))[1].decode() or key or hashlib.md5(data).hexdigest()
        h = put_object(k, data, "application/octet-stream", t["userId"])
        return Raw({"key": k, "hash": h, "fsize": len(data), "bucket": t["bucket"]})
    if req.method in ("PUT", "POST") and key:
        owner = oss_auth_ok(req)
        if owner is False:
            return Raw("<Error><Code>InvalidAccessKeyId</Code><Message>bad or expired STS credentials</Message></Error>",
                       "application/xml", 403)
        if owner is None:
            u, st = token_user(req.headers.get("Authorization"))
            if st != "ok":
                return Raw({"errCode": 401, "errMsg": "upload needs STS credentials or a login token"}, status=401)
            owner = u["id"]
        h = put_object(key, req.raw, req.headers.get("Content-Type"), owner)
        return Raw("", "text/plain", 200, {"ETag": '"%s"' % h.upper(), "x-oss-request-id": secrets.token_hex(8)})
    if req.method in ("GET", "HEAD"):
        o = S.objects.get(key)
        if o:
            return Raw(o["data"], o["ctype"], 200, {"ETag": '"%s"' % hashlib.md5(o["data"]).hexdigest().upper()})
        path = os.path.normpath(os.path.join(HERE, "files", os.path.basename(key)))
        if key.startswith(("files/", "static/")) and os.path.isfile(path):
            with open(path, "rb") as f:
                data = f.read()
            return Raw(data, guess_type(path))
        if key.startswith(("files/", "protocol/")):
            return Raw(generated(os.path.basename(key)), guess_type(key))
    return Raw({"errCode": 404, "errMsg": "no such endpoint or object: /" + key, "data": None}, status=404)


def generated(name):
    """Small media made on request for catalogue URLs that have no file in files/."""
    stem, ext = os.path.splitext(name)
    if ext == ".html":
        return "<!doctype html><meta charset=utf-8><title>%s</title><h1>%s</h1><p>Stand-in page.</p>" % (stem, stem)
    if ext == ".pdf":
        return (b"%PDF-1.1\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj 2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj "
                b"3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 100]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n")
    if ext == ".sb3":
        buf = io.BytesIO()
        with zipfile.ZipFile(buf, "w") as z:
            z.writestr("project.json", json.dumps({"targets": [{"isStage": True, "name": "Stage"}], "meta": {"semver": "3.0.0"}}))
        return buf.getvalue()
    if ext == ".png":  # 64x64, one colour from the name
        chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))
        rows = (b"\0" + hashlib.md5(stem.encode()).digest()[:3] * 64) * 64
        return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 64, 64, 8, 2, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))
    return ("stand-in media: %s\n" % name).encode()


def guess_type(p):
    return {".png": "image/png", ".jpg": "image/jpeg", ".mp3": "audio/mpeg", ".mp4": "video/mp4", ".html": "text/html; charset=utf-8",
            ".json": "application/json", ".pdf": "application/pdf", ".zip": "application/zip"}.get(
        os.path.splitext(p)[1], "application/octet-stream")


# ---------------------------------------------------------------- downloads

def ide_zip():
    if "ide" not in S.__dict__:
        buf = io.BytesIO()
        with zipfile.ZipFile(buf, "w", zipfile.ZIP_DEFLATED) as z:
            z.writestr("index.html", "<!doctype html><title>IDE %s</title><body>stand-in IDE</body>" % DATA["ideUpdate"]["newVersion"])
            z.writestr("version.json", json.dumps({"version": DATA["ideUpdate"]["newVersion"]}))
        S.ide = buf.getvalue()
    return S.ide


def download(req):
    name = req.p["name"]
    if name.endswith(".apk"):
        from h_app import apk_bytes
        return Raw(apk_bytes(), "application/vnd.android.package-archive", 200,
                   {"Content-Disposition": 'attachment; filename="%s"' % name})
    if name.endswith(".zip"):
        return Raw(ide_zip(), "application/zip")
    return object_store(req)


# ---------------------------------------------------------------- tracking, statistics, logs

def track_batch(req):
    """data_track report server: a JSON array (<=10) of {basic:{event,eventId,eventTime,...}, data:{...}}."""
    b = req.body
    ok = isinstance(b, list) and 0 < len(b) <= 50 and all(isinstance(e, dict) and isinstance(e.get("basic"), dict)
                                                          and e["basic"].get("event") for e in b)
    if not ok:
        return Raw({"info": {"status_code": 400, "message": "body must be a JSON array of {basic:{event,...},data}"}}, status=400)
    seen = S.__dict__.setdefault("event_ids", set())
    fresh = [e for e in b if e["basic"].get("eventId") not in seen]
    seen.update(e["basic"].get("eventId") for e in fresh)
    S.track_batches.append({"received": now_ms(), "count": len(b), "new": len(fresh),
                            "events": [e["basic"]["event"] for e in fresh], "device": req.headers.get("HT_DEVICENO", "")})
    return Raw({"info": {"status_code": 200, "accepted": len(fresh), "duplicates": len(b) - len(fresh)}})


def statistic(req):
    data = req.arg("data", default="")
    need(data, 400, "data 参数为空")
    S.stat_events.append({"received": now_ms(), "data": data[:2000]})
    return Raw({"code": 0, "message": "ok", "count": len(S.stat_events)})


def logan(req):
    parts = multipart(req)
    fn, data = parts.get("file", (None, b""))
    if not data:
        return Raw({"code": 1, "message": "no file part"})
    sig = req.headers.get("signature", "")
    dev, date = req.headers.get("device-id", ""), req.headers.get("file-date", "")
    if sig and sig != dev + date:
        return Raw({"code": 2, "message": "signature mismatch"})
    key = "logs/%s/%s" % (dev or "unknown", date or now_ms())
    put_object(key, data, "application/octet-stream", req.headers.get("union-id", ""))
    S.logs.append({"key": key, "size": len(data), "appId": req.headers.get("app-id", ""), "userId": req.headers.get("union-id", ""),
                   "appVersion": req.headers.get("app-version", ""), "received": now_ms()})
    return Raw({"code": 0, "message": "ok", "data": {"key": key, "size": len(data)}})


ROUTES = [
    ("GET", "im-business/v1/user/ImInfos", "opt", im_infos),
    ("POST", "im-business/v1/enterRoom", "user", enter_room),
    ("POST", "im-business/v1/msgSend", "user", msg_send),
    ("POST", "im-business/v1/msgHistory", "user", msg_history),
    ("POST", "im-business/v1/msgReadStatus", "user", msg_read),
    ("POST", "im-business/v1/getBusiOnlineStatus", "user", online_status),
    ("POST", "live-api/v1/experimentInfo", "opt", experiment_info),
    ("GET", "einstein-logic/v1/oss/uptoken", "user", oss_token),
    ("GET", "einstein-logic/v1/qiniu/uptoken", "user", qiniu_uptoken),
    ("GET", "download/{name}", "none", download),
    ("POST", "app/eventdata/transfer/v1", "none", track_batch),
    ("*", "statistic/collect", "none", statistic),
    ("POST", "logan-server/logan/mobile", "none", logan),
]
