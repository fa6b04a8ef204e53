#!/usr/bin/env python3
"""Stand-in for the maker's backend API of the parents' app (com.garvabex.parents).

It replaces the API host (Constants API_HOST) and the other hosts the app calls by full URL
(crm., nmgapi., im., live., console., growth-engine base, the data_track report server, the
Logan log server, the Aliyun OSS / Qiniu object stores): requests are matched on the path
only, the host is ignored. Replies use the envelope the app's converter reads:
{"errCode":0,"errMsg":"","data":...}; a refused request gets a non-zero errCode with errMsg;
an unknown token gets HTTP 401. State lives in memory; catalogue data comes from data.json.

Start:  python3 stubs/server/server.py [--port N]     (default 8766 or env STUB_PORT; 127.0.0.1 only)
Test hooks: GET /__stub/sms?phone=..., GET /__stub/state, POST /__stub/pay?orderNo=...
IM host (RongCloud server): POST /__stub/im/teacher (a teacher's message), GET /__stub/im/pull (push to a client)
"""
import argparse
import os
import sys
import time
import traceback
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))

import core  # noqa: E402
from core import ApiError, Raw, Request, S, LOCK, token_user, compile_route  # noqa: E402
import h_account, h_app, h_course, h_order, h_media  # noqa: E402

# auth levels: "none" = token ignored; "opt" = user if the token is valid, 401 if a token is
# sent but unknown; "user" = a valid token is required (401 otherwise).
ROUTES = []
for mod in (h_account, h_app, h_course, h_order, h_media):
    for method, pattern, auth, fn in mod.ROUTES:
        ROUTES.append((method, compile_route(pattern), auth, fn, pattern))


def stub_sms(req):
    phone = req.q.get("phone", "")
    cc = req.q.get("countryCode", "86")
    rec = S.sms.get("%s:%s" % (cc, phone))
    if not rec:
        return Raw({"errCode": 404, "errMsg": "no code sent to this phone", "data": None}, status=404)
    return Raw({"errCode": 0, "errMsg": "", "data": dict(rec, phone=phone)})


def stub_state(req):
    return Raw({"errCode": 0, "errMsg": "", "data": S.dump()})


def stub_pay(req):
    no = req.arg("orderNo", "orderNumber")
    o = S.orders.get(no or "")
    if not o:
        return Raw({"errCode": 404, "errMsg": "no such order", "data": None}, status=404)
    h_order.mark_paid(o, req.arg("channel", default=o.get("payChannel") or "alipay"))
    return Raw({"errCode": 0, "errMsg": "", "data": h_order.order_result(o)})


STUB = {("GET", "__stub/sms"): stub_sms, ("GET", "__stub/state"): stub_state,
        ("POST", "__stub/pay"): stub_pay, ("GET", "__stub/pay"): stub_pay,
        ("POST", "__stub/im/teacher"): h_media.teacher_send, ("GET", "__stub/im/pull"): h_media.im_pull}


def dispatch(req):
    path = req.path.strip("/")
    fn = STUB.get((req.method, path))
    if fn:
        return fn(req)
    allowed = False
    for method, rx, auth, fn, _ in ROUTES:
        m = rx.match(path)
        if not m:
            continue
        allowed = True
        if method != req.method and method != "*":
            continue
        req.p = m.groupdict()
        if auth != "none":
            tok = req.headers.get("Authorization") or req.headers.get("authorization")
            req.token = tok
            if tok:
                u, st = token_user(tok)
                if st == "ok":
                    req.user = u
                elif st == "expired" and getattr(fn, "allow_expired", False):
                    req.user, req.expired = u, True
                else:
                    return Raw({"errCode": 401, "errMsg": "token invalid", "data": None}, status=401)
            elif auth == "user":
                return Raw({"errCode": 401, "errMsg": "not logged in", "data": None}, status=401)
        return fn(req)
    if allowed:
        return Raw({"errCode": 405, "errMsg": "method not allowed", "data": None}, status=405)
    # anything else: the object store (PUT/POST/GET/HEAD of an uploaded key) or 404
    return h_media.object_store(req)


class Handler(BaseHTTPRequestHandler):
    server_version = "ParentsStub/1.0"
    protocol_version = "HTTP/1.1"

    def _handle(self):
        t0 = time.time()
        parts = urlsplit(self.path)
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length else b""
        if not length and self.headers.get("Transfer-Encoding", "").lower() == "chunked":
            raw = self._read_chunked()
        req = Request(self.command, parts.path, parse_qs(parts.query, keep_blank_values=True), self.headers, raw)
        with LOCK:
            try:
                out = dispatch(req)
                if not isinstance(out, Raw):
                    out = Raw({"errCode": 0, "errMsg": "", "data": out})
            except ApiError as e:
                body = {"errCode": e.code, "errMsg": e.msg}
                if e.data is not None:
                    body["data"] = e.data
                out = Raw(body, status=e.status)
            except Exception as e:  # a bug in a handler: report, do not crash the server
                traceback.print_exc()
                out = Raw({"errCode": 500, "errMsg": "server error: %s" % e}, status=500)
        self.send_response(out.status)
        self.send_header("Content-Type", out.ctype)
        self.send_header("Content-Length", str(len(out.body)))
        for k, v in out.headers.items():
            self.send_header(k, v)
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(out.body)
        print("%s %s %s -> %d %dB %.0fms uid=%s" % (time.strftime("%H:%M:%S"), self.command, self.path,
              out.status, len(out.body), (time.time() - t0) * 1000, req.user["id"] if req.user else "-"), flush=True)

    def _read_chunked(self):
        data = b""
        while True:
            size = int(self.rfile.readline().strip() or b"0", 16)
            if not size:
                self.rfile.readline()
                return data
            data += self.rfile.read(size)
            self.rfile.readline()

    do_GET = do_POST = do_PUT = do_DELETE = do_HEAD = do_PATCH = _handle

    def log_message(self, fmt, *args):  # one line per request is printed by _handle
        pass


def main():
    ap = argparse.ArgumentParser(description="Stand-in backend for the parents' app")
    ap.add_argument("--port", type=int, default=int(os.environ.get("STUB_PORT", "8766")))
    args = ap.parse_args()
    srv = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    srv.daemon_threads = True
    print("stub backend on http://127.0.0.1:%d (%d routes)" % (args.port, len(ROUTES)), flush=True)
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
