"""Courses: subjects, templates, courses/levels, units, chapters, calendar, learning progress,
homework, reports, activity lessons, series, teachers, prompts, preset voices."""
import hashlib
import json

from core import (DATA, S, DAY, ApiError, by_id, chapter_type, course_units, done_chapters, need, now_ms, subject_of,
                  template_of, unit_chapters, unit_state, user_class)


def ccid_filter(req):
    """subjectIdCCID {"1":[1,3]} (POST bodies) or subjectId/courseCategoryId (queries)."""
    m = req.arg("subjectIdCCID")
    if isinstance(m, dict):
        return {int(k): set(v or []) for k, v in m.items()}
    sids = [int(x) for x in str(req.arg("subjectIds", "subjectId", default="")).split(",") if x.strip().isdigit()]
    if not sids:
        return None  # no filter given; an empty subjectIdCCID map above matches nothing
    cc = req.arg("courseCategoryId")
    ccs = set(cc) if isinstance(cc, list) else ({int(cc)} if cc not in (None, "") else set())
    return {s: ccs for s in sids}


def wanted(course, flt):
    if flt is None:
        return True
    cc = flt.get(course["subjectId"])
    return cc is not None and (not cc or course["courseCategoryId"] in cc)


def my_classes(req, flt=None):
    u = req.user
    out = []
    for cl in (u["classes"] if u else []):
        c = by_id("courses", cl["courseId"])
        if c and wanted(c, flt):
            out.append((c, cl))
    return out


def unit_show_name(unit, course):
    return {"unit": unit["name"], "course": course["name"], "level": "L%d" % course["level"]}


# ---------------------------------------------------------------- bean builders

def chapter_info_bean(u, unit, cl):
    c = by_id("courses", unit["courseId"]) or {"name": "", "id": 0, "subjectId": 0, "courseCategoryId": 0, "templateId": 0}
    st = unit_state(u, unit, cl)
    return {"avatar": unit["avatar"], "completeChapter": st["completeChapter"], "totalChapter": st["totalChapter"],
            "description": unit["description"], "id": unit["id"], "unitId": unit["id"], "knowledge": unit["knowledge"],
            "locked": st["locked"], "lockedDesc": unit["lockedDesc"], "name": unit["name"], "openTime": st["openTime"],
            "pdf": unit["pdf"], "unitOrder": unit["sequence"], "classId": st["classId"], "courseName": c["name"],
            "courseId": c["id"], "complete": st["complete"], "unitShowName": unit_show_name(unit, c),
            "unitContentType": unit["unitContentType"], "subjectId": c["subjectId"],
            "courseCategoryId": c["courseCategoryId"], "templateInfo": template_of(c["templateId"])}


def homework_of(u, unit_id):
    hw = [h for h in S.homeworks.get(u["id"], []) if h["unitId"] == unit_id] if u else []
    return hw


def unit_mix(u, unit, cl, course):
    st = unit_state(u, unit, cl)
    done = done_chapters(u)
    hw = homework_of(u, unit["id"])
    return {"unitInfo": {"avatar": unit["avatar"], "description": unit["description"], "hasHomework": unit["hasHomework"],
                         "homeworkCnt": len(hw), "isHardWare": unit["unitContentType"] == "HARDWARE_PROJECT",
                         "isMorton": course["subjectId"] in (17, 19), "knowledge": unit["knowledge"],
                         "learningChapterCnt": st["completeChapter"], "lockedDesc": unit["lockedDesc"],
                         "mobilePdf": unit["mobilePdf"], "name": unit["name"], "officialIde": unit["officialIde"],
                         "pdf": unit["pdf"], "totalChapter": st["totalChapter"], "unitContentType": unit["unitContentType"],
                         "unitId": unit["id"], "unitShowName": unit_show_name(unit, course), "unitType": unit["unitType"]},
            "unitProgress": {"chapterCompletePercents": [{"chapterId": c["id"], "chapterType": c["itemType"],
                                                          "completePercent": 100 if c["id"] in done else 0, "hide": False}
                                                         for c in unit_chapters(unit["id"])],
                             "completeChapter": st["completeChapter"], "completePercent": st["completePercent"],
                             "totalChapter": st["totalChapter"]},
            "unitUser": {"attendTime": st["openTime"], "classId": st["classId"], "courseCategoryId": course["courseCategoryId"],
                         "courseId": course["id"], "courseLevel": course["level"], "finishFlag": st["complete"],
                         "finishTime": st["finishTime"], "leftTime": max(0, st["openTime"] - now_ms()), "locked": st["locked"],
                         "openTime": st["openTime"], "subjectId": course["subjectId"], "templateId": course["templateId"],
                         "unitId": unit["id"], "unitSequence": unit["sequence"]},
            "userScheduleHomework": {"id": hw[-1]["id"], "totalCount": len(hw), "commitTime": hw[-1]["commitTime"]} if hw else None}


def course_info(u, course, cl, units):
    t = template_of(course["templateId"])
    return {"id": course["id"], "name": course["name"], "templateShowName": t["name"], "avatar": course["avatar"],
            "description": course["description"], "grade": course["grade"], "level": course["level"],
            "location": True, "locked": cl is None, "comments": course["comments"],
            "unitsData": [unit_mix(u, x, cl, course) for x in units]}


def new_course_item(u, course, cl):
    units = []
    for x in course_units(course["id"]):
        st = unit_state(u, x, cl)
        units.append({"attendTime": st["openTime"], "avatar": x["avatar"], "classId": st["classId"],
                      "subjectId": course["subjectId"], "courseCategoryId": course["courseCategoryId"],
                      "complete": st["complete"], "completeChapter": st["completeChapter"],
                      "completePercent": st["completePercent"], "description": x["description"], "id": x["id"],
                      "knowledge": x["knowledge"], "locked": st["locked"], "lockedDesc": x["lockedDesc"], "name": x["name"],
                      "openTime": st["openTime"], "pdf": x["pdf"], "totalChapter": st["totalChapter"], "unitOrder": x["sequence"],
                      "unitType": x["unitType"], "unitShowName": unit_show_name(x, course), "haveHomework": x["hasHomework"],
                      "homeworkNum": len(homework_of(u, x["id"])), "finishTime": st["finishTime"], "mobilePdf": x["mobilePdf"],
                      "officialIde": x["officialIde"], "unitContentType": x["unitContentType"], "templateId": course["templateId"]})
    return {"id": course["id"], "name": course["name"], "avatar": course["avatar"], "description": course["description"],
            "grade": course["grade"], "level": course["level"], "location": True, "locked": cl is None,
            "paid": bool(cl and cl["source"] == "paid"), "complete": bool(units) and all(x["complete"] for x in units),
            "units": units, "templateInfo": template_of(course["templateId"]), "itemType": 1}


def subject_bean(s, ccid=None):
    return {"id": s["id"], "name": s["name"], "shortName": s["shortName"], "type": s["type"],
            "description": s["description"], "courseCategoryId": ccid or s["courseCategories"][0]["id"],
            "courseCategoryIds": [c["id"] for c in s["courseCategories"]], "contain": True,
            "courseCategoryName": next((c["name"] for c in s["courseCategories"] if c["id"] == ccid), ""),
            "latestUnlockTime": 0, "showName": s["name"]}


# ---------------------------------------------------------------- subjects

def purchase_subjects(req):
    mine = {c["subjectId"] for c, _ in my_classes(req)}
    return [{"id": s["id"], "name": s["name"], "description": s["description"], "icon": s["icon"], "type": s["type"],
             "teacherInfo": teacher_tip(s["id"]), "itemType": 0} for s in DATA["subjects"] if s["id"] in mine]


def teacher_tip(sid):
    t = DATA["teachers"][0]
    return {"img": t["avatarUrl"], "name": t["nickname"], "tips": "添加老师微信，获取%s学习指导" % subject_of(sid)["name"]}


def const_subjects(req, morton=False):
    mine = {(c["subjectId"], c["courseCategoryId"]) for c, _ in my_classes(req)}
    out = []
    for s in DATA["subjects"]:
        if (s["id"] in (17, 19)) != morton:
            continue
        for cc in s["courseCategories"]:
            if cc["id"] in (1, 10):
                b = subject_bean(s, cc["id"])
                b["contain"] = (s["id"], cc["id"]) in mine
                out.append(b)
    return out


def special_subjects(req):
    return [subject_bean(subject_of(c["subjectId"]), c["courseCategoryId"])
            for c, _ in my_classes(req) if c["courseCategoryId"] in (3, 4)]


def subject_groups(req):
    flt = ccid_filter(req)
    mine = {}
    for c, _ in my_classes(req, flt):
        mine.setdefault(str(c["subjectId"]), set()).add(c["courseCategoryId"])
    groups = {}
    for s in DATA["subjects"]:
        if flt and s["id"] not in flt:
            continue
        g = groups.setdefault(s["group"], {"bigSubjectName": s["group"], "subjectIds": [], "weight": s["weight"], "ccDatas": {}})
        g["subjectIds"].append(s["id"])
        for cc in s["courseCategories"]:
            d = g["ccDatas"].setdefault(cc["kind"], {"ccIds": [], "ccName": cc["kind"], "categoryType": 0 if cc["kind"] == "主修课" else 1,
                                                     "directionList": [], "existsSubjectMap": {}})
            if cc["id"] not in d["ccIds"]:
                d["ccIds"].append(cc["id"])
            d["directionList"].append({"courseCategoryId": cc["id"], "name": cc["name"], "subjectId": s["id"]})
            if cc["id"] in mine.get(str(s["id"]), ()):
                d["existsSubjectMap"].setdefault(str(s["id"]), []).append(cc["id"])
    out = []
    for g in sorted(groups.values(), key=lambda g: g["weight"]):
        g["ccDatas"] = list(g["ccDatas"].values())
        out.append(g)
    return out


# ---------------------------------------------------------------- courses, levels, units

def latest_courses(req):
    flt = ccid_filter(req)
    return [new_course_item(req.user, c, cl) for c, cl in my_classes(req, flt)]


def v5_courses(req, pick):
    flt = ccid_filter(req)
    b, e = req.int("beginTime", default=0) * 1000, req.int("endTime", default=0) * 1000  # the app sends seconds
    out = []
    for c, cl in my_classes(req, flt):
        units = [x for x in course_units(c["id"]) if pick(unit_state(req.user, x, cl), b, e)]
        if units:
            out.append(course_info(req.user, c, cl, units))
    return out


def v5_latest(req):
    return v5_courses(req, lambda st, b, e: True)


def v5_schedule(req):
    return v5_courses(req, lambda st, b, e: (not b or st["openTime"] >= b) and (not e or st["openTime"] <= e))


def v5_learning(req):
    return v5_courses(req, lambda st, b, e: not st["locked"] and not st["complete"])


def list_levels(req):
    flt = ccid_filter(req)
    groups = {}
    for c in DATA["courses"]:
        if not wanted(c, flt) or c["subjectId"] not in {s["id"] for s in DATA["subjects"]}:
            continue
        cl = user_class(req.user, c["id"]) if req.user else None
        t = template_of(c["templateId"])
        g = groups.setdefault((c["subjectId"], c["courseCategoryId"], c["templateId"]), {
            "courseCategoryId": c["courseCategoryId"], "courseGroup": t["courseGroup"], "levels": [], "phase": t["phase"],
            "subjectId": c["subjectId"], "templateId": c["templateId"], "templateName": t["name"],
            "userId": req.user["id"] if req.user else 0})
        g["levels"].append({"avatar": c["avatar"], "comments": c["comments"], "description": c["description"], "grade": c["grade"],
                            "id": c["id"], "level": c["level"], "locked": cl is None, "location": cl is not None,
                            "name": c["name"], "subjectId": c["subjectId"], "templateName": t["name"],
                            "templateId": c["templateId"], "courseCategoryId": c["courseCategoryId"],
                            "isFirstLevel": not g["levels"]})
    return list(groups.values())


def units_of_course(req):
    cid = req.int("courseId")
    course = by_id("courses", cid)
    need(course, 404, "课程不存在")
    cl = user_class(req.user, cid) if req.user else None
    return [chapter_info_bean(req.user, x, cl) for x in course_units(cid)]


def missed_units(req, morton=False):
    flt = ccid_filter(req)
    out = []
    for c, cl in my_classes(req, flt):
        for x in course_units(c["id"]):
            st = unit_state(req.user, x, cl)
            if st["locked"] or st["complete"] or st["openTime"] > now_ms():
                continue
            b = chapter_info_bean(req.user, x, cl)
            if morton:
                b.update(attendTime=st["openTime"], completePercent=st["completePercent"], finishTime=st["finishTime"],
                         course={"id": c["id"], "name": c["name"], "grade": c["grade"], "level": c["level"]},
                         haveHomework=x["hasHomework"], homeworkNum=len(homework_of(req.user, x["id"])),
                         mobilePdf=x["mobilePdf"], officialIde=x["officialIde"], unitType=x["unitType"])
            out.append(b)
    return out


def courses_of_subject(req):
    flt = ccid_filter(req)
    out = []
    first = True
    for c in DATA["courses"]:
        if not wanted(c, flt):
            continue
        cl = user_class(req.user, c["id"]) if req.user else None
        sts = [unit_state(req.user, x, cl) for x in course_units(c["id"])]
        out.append({"avatar": c["avatar"], "description": c["description"], "grade": c["grade"], "id": c["id"],
                    "level": c["level"], "location": cl is not None, "locked": cl is None, "name": c["name"],
                    "paid": bool(cl and cl["source"] == "paid"), "complete": bool(sts) and all(s["complete"] for s in sts),
                    "openTime": cl["openTime"] if cl else 0, "isLearning": any(not s["locked"] and not s["complete"] for s in sts),
                    "isFirst": first})
        first = False
    return out


def morton_levels(req):
    flt = ccid_filter(req)
    by_t = {}
    for c in DATA["courses"]:
        if wanted(c, flt):
            by_t.setdefault(c["templateId"], []).append(c)
    out = []
    for tid, cs in by_t.items():
        t = template_of(tid)
        lv = []
        for i, c in enumerate(sorted(cs, key=lambda c: c["level"])):
            cl = user_class(req.user, c["id"]) if req.user else None
            sts = [unit_state(req.user, x, cl) for x in course_units(c["id"])]
            lv.append({"sequence": c["level"], "complete": bool(sts) and all(s["complete"] for s in sts), "locked": cl is None,
                       "location": cl is not None, "id": c["id"], "name": c["name"], "isFirst": i == 0})
        out.append({"avatarUrl": t["avatarUrl"], "courseType": t["courseType"], "description": t["description"],
                    "grade": t["grade"], "label": t["label"], "levels": lv, "subjectId": cs[0]["subjectId"], "templateId": tid})
    return out


def morton_level_units(req):
    cid = req.int("levelId", "courseId")
    course = by_id("courses", cid)
    need(course, 404, "级别不存在")
    cl = user_class(req.user, cid) if req.user else None
    items = []
    for x in course_units(cid):
        st = unit_state(req.user, x, cl)
        hw = homework_of(req.user, x["id"])
        items.append({"unitId": x["id"], "id": x["id"], "name": x["name"], "sequence": x["sequence"], "lock": st["locked"],
                      "locked": st["locked"], "beginTime": st["openTime"], "unitType": x["unitType"], "avatar": x["avatar"],
                      "avatar4App": x["avatar"], "description": x["description"], "firstAttendTime": st["openTime"],
                      "firstFinishTime": st["finishTime"], "finishFlag": st["complete"], "classId": st["classId"],
                      "ext": "", "levelId": cid, "hasHomeWork": x["hasHomework"],
                      "homeworkCommitTime": hw[-1]["commitTime"] if hw else 0, "commentFlag": 0,
                      "completePercent": st["completePercent"]})
    return {"levelId": cid, "levelName": course["name"], "levelSeq": course["level"], "userLevelUnitItems": items}


# ---------------------------------------------------------------- chapters and details

def detail_info(ch):
    d = {"audioUrl": "", "aliUrl": ch.get("videoUrl", ""), "mobileAliUrl": ch.get("videoUrl", ""), "avatar": "",
         "description": ch.get("description", ""), "id": ch["id"], "name": ch["name"], "polyvUrl": "",
         "qiniuUrl": ch.get("videoUrl", ""), "mobileQiniuUrl": ch.get("videoUrl", ""),
         "videoType": "NORMAL" if ch["itemType"] == "video" else "",
         "questions": ch.get("questions", []), "language": ch.get("language", "Scratch3"), "type": 1,
         "projectUrl": ch.get("projectUrl", ""), "mobileProjectUrl": ch.get("projectUrl", ""), "taskCard": ch.get("taskCard", ""),
         "appTaskCard": ch.get("taskCard", ""), "ideType": ch.get("ideType", ""), "keyboardType": "NONE", "videoRecord": 0}
    if ch["itemType"] == "exam":
        d["Exam"] = {"avatar": "", "description": ch.get("description", ""), "externalExamName": ch["name"], "externalId": ch["id"],
                     "id": ch["id"], "name": ch["name"], "type": "EXAM"}
    return d


def all_chapters(req):
    uid_ = req.int("unitId")
    unit = by_id("units", uid_)
    need(unit, 404, "单元不存在")
    done = done_chapters(req.user)
    chs = unit_chapters(uid_)
    cur = next((c["id"] for c in chs if c["id"] not in done), None)
    return {"chapters": [{"canRepay": c["id"] in done, "autoPlay": c["itemType"] == "video", "bindId": c["id"], "countdown": 0,
                          "customMade": False, "description": c.get("description", ""), "directSubmit": False,
                          "forbidParameter": False, "forceFinish": False, "hide": False, "id": c["id"], "info": detail_info(c),
                          "itemId": c["id"], "itemType": c["itemType"].upper(), "outTime": 0, "partId": 1, "sequence": c["sequence"],
                          "tag": 0, "isFinish": c["id"] in done, "isCurrent": c["id"] == cur} for c in chs]}


def learned_chapters(req):
    try:
        f = json.loads(req.arg("filter", default="{}"))
    except ValueError:
        raise ApiError(400, "filter 参数错误")
    uid = int(f.get("user_id") or f.get("userId") or (req.user["id"] if req.user else 0))
    recs = S.progress.get(uid, {}).values()
    return [r for r in recs if all(str(r.get(k)) == str(v) for k, v in f.items() if k not in ("user_id", "userId"))]


def unit_details(req):
    unit = by_id("units", req.int("unitId"))
    need(unit, 404, "单元不存在")
    u = req.user
    course = by_id("courses", unit["courseId"]) or {"id": 0, "name": "", "level": 0, "subjectId": req.int("subjectId")}
    cl = user_class(u, course["id"]) if u else None
    st = unit_state(u, unit, cl)
    hw = homework_of(u, unit["id"])
    exams = [c for c in unit_chapters(unit["id"]) if c["itemType"] == "exam"]
    return {"exam": {"examUrl": DATA["webBase"] + "exam?unitId=%d" % unit["id"], "hasExam": bool(exams), "examTotalCount": len(exams)},
            "homeWork": {"homeworkTotalCount": len(hw), "ctime": hw[-1]["commitTime"] if hw else 0, "url": hw[-1]["url"] if hw else "",
                         "hasDuplication": len(hw) > 1},
            "info": {"avatar": unit["avatar"], "completeChapter": st["completeChapter"], "completePercent": st["completePercent"],
                     "description": unit["description"], "id": unit["id"], "knowledge": unit["knowledge"], "locked": st["locked"],
                     "lock": st["locked"], "lockedDesc": unit["lockedDesc"], "name": unit["name"], "openTime": st["openTime"],
                     "pdf": unit["pdf"], "mobilePdf": unit["mobilePdf"], "title": unit["name"], "totalChapter": st["totalChapter"],
                     "unitOrder": unit["sequence"], "classId": st["classId"], "level": course["level"], "courseName": course["name"],
                     "videoUrl": next((c.get("videoUrl", "") for c in unit_chapters(unit["id"]) if c["itemType"] == "video"), ""),
                     "finishTime": st["finishTime"], "finishFlag": st["complete"], "unitShowName": unit_show_name(unit, course),
                     "subjectId": course["subjectId"]},
            "share": {"title": "我在学习《%s》" % unit["name"], "content": unit["description"]}}


def company(req):
    unit = by_id("units", req.int("unitId"))
    need(unit, 404, "单元不存在")
    u = req.user
    done = done_chapters(u)
    cl = user_class(u, unit["courseId"])
    st = unit_state(u, unit, cl)
    course = by_id("courses", unit["courseId"])
    chs = [chapter_view(c, done, cl, course) for c in unit_chapters(unit["id"])]
    return {"chapters": chs, "classId": str(st["classId"]), "courseId": str(unit["courseId"]), "unitId": str(unit["id"]),
            "totalSpendTime": sum(c["spentTime"] for c in chs),
            "unit": unit_bean(unit, st, course)}


def unit_bean(unit, st, course):
    return {"avatar": unit["avatar"], "completeChapter": st["completeChapter"], "description": unit["description"],
            "id": unit["id"], "knowledge": unit["knowledge"], "locked": st["locked"], "lockedDesc": unit["lockedDesc"],
            "name": unit["name"], "openTime": st["openTime"], "pdf": unit["pdf"], "title": unit["name"],
            "totalChapter": st["totalChapter"], "unitOrder": unit["sequence"], "level": course["level"] if course else 0}


def chapter_view(c, done, cl, course):
    r = done.get(c["id"], {})
    return {"chapterId": c["id"], "unitId": c["unitId"], "courseId": course["id"] if course else 0,
            "subjectId": course["subjectId"] if course else 0, "classId": cl["classId"] if cl else 0,
            "chapterType": chapter_type(c), "learnInfo": r.get("learnInfo", {"questionsNumber": 0, "answerCorrect": [], "score": -1}),
            "spentTime": r.get("spentTime", 0), "title": c["name"], "currentType": 1 if r else 0}


def learning_chapter(req):
    from h_app import learning_unit
    cur = learning_unit(req.user)
    need(cur, 404, "暂无学习中的课程")
    unit, cl, _ = cur
    done = done_chapters(req.user)
    chs = unit_chapters(unit["id"])
    c = next((c for c in chs if c["id"] not in done), chs[-1])
    return chapter_view(c, done, cl, by_id("courses", unit["courseId"]))


# ---------------------------------------------------------------- calendar

def scheduled(u, b, e, flt=None):
    for cl in u["classes"]:
        c = by_id("courses", cl["courseId"])
        if not wanted(c, flt):
            continue
        for x in course_units(c["id"]):
            st = unit_state(u, x, cl)
            if (not b or st["openTime"] >= b) and (not e or st["openTime"] <= e):
                yield c, cl, x, st


def today_courses(req):
    now = now_ms()
    t0 = now - now % DAY
    return [{"courseName": c["name"], "name": x["name"], "opened": st["openTime"] <= now_ms(), "scheduledTime": st["openTime"],
             "today": True, "courseId": c["id"], "subjectId": c["subjectId"], "unitId": x["id"]}
            for c, cl, x, st in scheduled(req.user, t0, t0 + DAY - 1)]


def calendar_course(c, cl, x, st, u):
    hw = homework_of(u, x["id"])
    return {"classId": cl["classId"], "course": {k: c[k] for k in ("avatar", "comments", "description", "grade", "id", "level", "name")},
            "courseId": c["id"], "courseLevel": c["level"],
            "homeWork": {"homeworkTotalCount": len(hw), "ctime": hw[-1]["commitTime"] if hw else 0,
                         "url": hw[-1]["url"] if hw else "", "hasDuplication": False},
            "opened": st["openTime"] <= now_ms(), "scheduledTime": st["openTime"] // 1000, "sourceId": cl["classId"], "sourceType": cl["source"],
            "subject": subject_bean(subject_of(c["subjectId"]), c["courseCategoryId"]), "subjectId": c["subjectId"],
            "unit": {k: x[k] for k in ("avatar", "description", "id", "knowledge", "lockedDesc", "name", "pdf")}, "unitId": x["id"],
            "unitSequence": x["sequence"], "completeChapter": st["completeChapter"], "totalChapter": st["totalChapter"]}


def calendar_schedule(req):
    u = req.user
    items = list(scheduled(u, req.int("startTime") * 1000, req.int("endTime") * 1000))  # the app sends seconds
    cal = [calendar_course(*i, u) for i in items]
    unc = [calendar_course(*i, u) for i in scheduled(u, 0, now_ms()) if not i[3]["complete"]] \
        if str(req.arg("uncompleted", default="true")).lower() != "false" else []
    return {"calendar": cal, "uncompleted": unc}


def user_schedule(req):
    u = req.user
    out = []
    for c, cl, x, st in scheduled(u, req.int("beginTime"), req.int("endTime"), ccid_filter(req)):
        hw = homework_of(u, x["id"])
        s = subject_of(c["subjectId"])
        out.append({"classId": cl["classId"], "complete": st["complete"], "locked": st["locked"], "openTime": st["openTime"],
                    "unitOrder": x["sequence"], "course": {"id": c["id"], "name": c["name"], "grade": c["grade"], "level": c["level"]},
                    "subject": {"id": s["id"], "name": s["name"], "type": s["type"], "shortName": s["shortName"]},
                    "unit": dict(unit_bean(x, st, c), unitType=x["unitType"]),
                    "homeWork": {"id": hw[-1]["id"], "totalCount": len(hw), "commitTime": hw[-1]["commitTime"]} if hw else None,
                    "templateInfo": template_of(c["templateId"]), "courseCategoryId": c["courseCategoryId"]})
    return out


# ---------------------------------------------------------------- writes: progress, homework, events

def save_progress(req):
    u = req.user
    ch = by_id("chapters", req.int("chapterId"))
    need(ch, 404, "章节不存在")
    unit = by_id("units", ch["unitId"])
    cl = user_class(u, unit["courseId"]) if unit.get("courseId") else None
    act = unit.get("courseId") is None
    need(cl or act, 403, "未购买该课程")
    need(act or not unit_state(u, unit, cl)["locked"], 403, "该单元尚未解锁")
    done = S.progress.setdefault(u["id"], {})
    rec = done.get(ch["id"])
    if not rec:
        rec = done[ch["id"]] = {"id": len(done) + 1 + u["id"] * 1000, "userId": u["id"], "classId": cl["classId"] if cl else req.int("classId"),
                                "courseId": unit.get("courseId") or 0, "unitId": unit["id"], "chapterId": ch["id"],
                                "chapterType": req.arg("chapterType", default=ch["itemType"]), "countType": 1,
                                "learnInfo": {"questionsNumber": len(ch.get("questions", [])), "answerCorrect": [], "score": -1},
                                "spentTime": 0}
    rec.update(description=str(req.arg("description", default="")), finishTime=now_ms(), source=req.q.get("source", ""))
    try:
        info = json.loads(rec["description"]) if rec["description"].startswith("{") else {}
    except ValueError:
        info = {}
    if "score" in info:
        rec["learnInfo"]["score"] = int(info["score"])
    out = dict(rec)
    out["completeChapter"] = sum(1 for c in unit_chapters(unit["id"]) if c["id"] in done)
    return out


def save_homework(req):
    u = req.user
    unit = by_id("units", req.int("unitId"))
    need(unit, 404, "单元不存在")
    url = str(req.arg("url", default=""))
    need(url, 400, "作品地址不能为空")
    lst = S.homeworks.setdefault(u["id"], [])
    status = req.arg("status", default="DRAFT")
    old = next((h for h in lst if h["unitId"] == unit["id"] and h["projectId"] == req.int("projectId") and h["status"] == "DRAFT"), None)
    h = old or {"id": 7000 + sum(len(v) for v in S.homeworks.values()) + 1, "userId": u["id"], "ctime": now_ms()}
    score = 60 + int(hashlib.md5(url.encode()).hexdigest(), 16) % 41 if status == "PUBLISHED" else 0
    h.update(classId=req.int("classId"), url=url, title=req.arg("projectName", default=unit["name"]), type=req.int("type"),
             language=req.arg("language", default="Scratch3"), status=status, projectType=req.int("projectType", default=1),
             keyboardType=req.arg("keyboardType", default="NONE"), commitTime=now_ms(), courseType=req.arg("courseName", default=""),
             courseId=req.int("courseId"), unitId=unit["id"], sectionId=0, lessonId=0, projectId=req.int("projectId"),
             subjectId=req.int("subjectId"), teacherId=1, correctStatus="CORRECTED" if status == "PUBLISHED" else "NONE",
             remarks="", score=score, startTime=h["ctime"], finishTime=now_ms() if status == "PUBLISHED" else 0,
             notifyStatus="NONE", utime=now_ms(), assignTeacherId=1, overwrite=old is not None)
    if not old:
        lst.append(h)
    return h


def last_homework(req):
    lst = [h for h in S.homeworks.get(req.user["id"], []) if h["unitId"] == req.int("unitId")
           and (not req.int("projectId") or h["projectId"] == req.int("projectId"))]
    if not lst:  # no earlier work: the app then preloads the chapter's starting sb3
        return None
    h = lst[-1]
    return dict(h, videoDescription=None, videoCover=None, video=None, extendedLessonCategoryId=None, cover=None,
                urlFlag=True, jsonUrl=None, xmlUrl=None, judgeUrl=None)


def report_list(req):
    unit = by_id("units", req.int("unitId"))
    need(unit, 404, "单元不存在")
    u = req.user
    items = []
    for c in unit_chapters(unit["id"]):
        if c["itemType"] != "project":
            continue
        hw = [h for h in homework_of(u, unit["id"]) if h["projectId"] in (0, c.get("projectId", c["id"]))]
        items.append({"chapterId": str(c["id"]), "name": c["name"], "time": hw[-1]["commitTime"] if hw else 0,
                      "url": hw[-1]["url"] if hw else "", "isTitle": True,
                      "homeworks": [{"name": h["title"], "time": h["commitTime"], "url": h["url"]} for h in hw]})
    return {"item": items, "share": {"title": "%s 学习报告" % unit["name"], "content": ""}}


def upload_learning(req):
    b = req.body if isinstance(req.body, dict) else {}
    need(b.get("eventCode") in (10002, 10003, "10002", "10003"), 400, "未知事件")
    ev = dict(b, userId=req.user["id"], receivedAt=now_ms())
    S.learning_events.append(ev)
    if str(b.get("eventCode")) == "10002":
        rec = S.progress.get(req.user["id"], {}).get(int(b.get("chapterId") or 0))
        if rec:
            try:
                rec["spentTime"] += int(json.loads(b.get("eventData") or "{}").get("duration", 0))
            except (ValueError, AttributeError):
                pass
    return "ok"


# ---------------------------------------------------------------- activity lessons, series

def activity_lessons(req):
    sid = req.int("subjectId")
    u = req.user
    done = done_chapters(u)
    out = []
    for a in DATA["activityLessons"]:
        if sid and a["subjectId"] != sid:
            continue
        unit = by_id("units", a["unitId"])
        chs = unit_chapters(unit["id"])
        comp = sum(1 for c in chs if c["id"] in done)
        left = max(0, (a["offShelvesTime"] - now_ms()) // DAY)
        out.append({"cardStatus": "FINISHED" if chs and comp == len(chs) else ("LEARNING" if comp else "NEW"),
                    "categoryId": a["categoryId"], "completeChapter": comp, "id": a["id"], "offShelvesDaysCountDown": left,
                    "offShelvesTime": int(a["offShelvesTime"] / 1000), "showCountDown": left < 7, "totalChapter": len(chs),
                    "unit": {k: unit[k] for k in ("avatar", "description", "id", "knowledge", "lockedDesc", "mobilePdf", "name", "pdf")}
                    | {"totalChapter": len(chs)}, "unitId": unit["id"], "classId": 0})
    return out


def save_activity_lesson(req):
    a = by_id("activityLessons", req.int("extendedLessonId"))
    need(a and a["categoryId"] == req.int("categoryId", default=a["categoryId"] if a else 0), 404, "活动课不存在")
    S.activity_lessons.setdefault(req.user["id"], set()).add(a["id"])
    return "ok"


def series_templates(req):
    u = req.user
    recs = S.series_records.get(u["id"], []) if u else []
    out = []
    for t in DATA["seriesTemplates"]:
        units = [x for cid in t["courseIds"] for x in course_units(cid)]
        fin = sorted({r["unitId"] for r in recs if r["templateId"] == t["templateId"]})
        out.append({"subjectId": t["subjectId"], "templateId": t["templateId"], "holdNumber": t["holdNumber"],
                    "templateInfo": template_of(t["templateId"]), "totalUnitNumber": len(units), "finishUnits": fin,
                    "isHold": bool(u and any(user_class(u, cid) for cid in t["courseIds"])), "demandId": t["demandId"]})
    return out


def series_detail(req):
    t = next((t for t in DATA["seriesTemplates"] if t["templateId"] == req.int("templateId")), None)
    need(t, 404, "系列不存在")
    units = []
    for cid in t["courseIds"]:
        c = by_id("courses", cid)
        for x in course_units(cid):
            su = {k: x[k] for k in ("id", "name", "avatar", "description", "lockedDesc", "pdf", "mobilePdf", "knowledge", "unitType",
                                    "officialIde")}
            su["totalChapter"] = len(unit_chapters(x["id"]))
            parts = [{"description": "", "id": x["id"], "name": x["name"], "sequence": 1, "type": "VIDEO",
                      "chapters": [{"id": ch["id"], "itemType": ch["itemType"], "name": ch["name"],
                                    "item": {"videoName": ch["name"], "videoSize": 0, "videoUrl": ch.get("videoUrl", "")}}
                                   for ch in unit_chapters(x["id"])]}]
            units.append({"courseLevel": c["level"], "unitSequence": x["sequence"], "courseId": cid, "unitId": x["id"], "unit": su,
                          "unitDetailInfo": dict(su, comments=c["comments"], hidden=0, sequence=x["sequence"],
                                                 subjectId=c["subjectId"], unitId=x["id"], parts=parts)})
    return {"subjectId": t["subjectId"], "templateId": t["templateId"], "units": units}


def series_record(req):
    b = req.body if isinstance(req.body, dict) else {}
    need(by_id("units", b.get("unitId")), 404, "单元不存在")
    S.series_records.setdefault(req.user["id"], []).append(dict(b, userId=req.user["id"], time=now_ms()))
    return "ok"


# ---------------------------------------------------------------- teachers, prompts, voices

def teacher_for(u, cid=None, class_id=None):
    cl = user_class(u, cid, class_id) if u else None
    tid = cl["teacherId"] if cl else (by_id("courses", cid) or {}).get("teacherId", 1)
    return by_id("teachers", tid) or DATA["teachers"][0], cl


def subject_courses(req):
    sid = req.int("subjectId")
    out = []
    for c in DATA["courses"]:
        if c["subjectId"] != sid:
            continue
        cl = user_class(req.user, c["id"]) if req.user else None
        sts = [unit_state(req.user, x, cl) for x in course_units(c["id"])]
        tot = sum(s["totalChapter"] for s in sts)
        out.append({k: c[k] for k in ("avatar", "comments", "courseType", "description", "grade", "id", "level", "name")}
                   | {"isOpen": cl is not None, "location": cl is not None, "locked": cl is None, "paid": bool(cl and cl["source"] == "paid"),
                      "progressPrecent": round(sum(s["completeChapter"] for s in sts) / tot, 4) if tot else 0.0})
    return out


def course_content(req):
    c = by_id("courses", req.int("courseId"))
    need(c and c["subjectId"] == req.int("subjectId"), 404, "课程不存在")
    cl = user_class(req.user, c["id"]) if req.user else None
    return {k: c[k] for k in ("avatar", "comments", "courseType", "description", "detailInfo", "grade", "id", "level", "name")} | {
        "location": cl is not None, "locked": cl is None, "paid": bool(cl and cl["source"] == "paid"),
        "classId": cl["classId"] if cl else 0,
        "units": [unit_bean(x, unit_state(req.user, x, cl), c) for x in course_units(c["id"])]}


def subject_teacher(req):
    t, _ = teacher_for(req.user, req.int("courseId"))
    return {"avatar": t["avatarUrl"], "avatarUrl": t["avatarUrl"], "createTime": 0, "id": t["id"], "nickname": t["nickname"],
            "pushQrcode": t["wxQrcode"], "staffInfo": {"createTime": 0, "email": "", "gender": 0, "id": t["id"], "name": t["nickname"],
                                                      "phone": "", "status": 1, "updateTime": 0, "wxUserId": t["wxId"]},
            "staffInfoId": t["id"], "updateTime": 0, "wxId": t["wxId"], "wxQrcode": t["wxQrcode"], "wxname": t["nickname"]}


def teacher_by_class(req):
    t, cl = teacher_for(req.user, class_id=req.int("classId"))
    need(cl, 404, "班级不存在")
    return {"id": t["id"], "nickName": t["nickname"], "avatarUrl": t["avatarUrl"], "wxId": t["wxId"], "wxQrCodeUrl": t["wxQrcode"],
            "wxValid": 1, "accountType": 1, "state": 1, "deleted": 0, "coWxId": t["wxId"], "coWxQrCode": t["coWxQrCode"],
            "coWxQrCodeValid": 1}


def live_teacher(req):
    t, cl = teacher_for(req.user, class_id=req.int("classId"))
    need(cl, 404, "班级不存在")
    return {"classInfo": {"classId": cl["classId"], "className": (by_id("courses", cl["courseId"]) or {}).get("name", ""),
                          "counselorId": str(t["id"])},
            "teacherInfo": {"id": t["id"], "nickname": t["nickname"], "avatarUrl": t["avatarUrl"]}}


def course_order_info(req):
    from h_order import order_of
    o = order_of(req, req.arg("orderNumber"))
    cl = user_class(req.user, o["courseId"])
    need(cl and o["paid"], 4003, "订单暂无班级信息")
    t, _ = teacher_for(req.user, o["courseId"])
    return {"classopenTime": cl["openTime"], "termName": o["title"], "classId": cl["classId"],
            "teacher": {"avatarUrl": t["avatarUrl"], "nickname": t["nickname"], "coWxQrCodeValid": 1, "coWxQrCode": t["coWxQrCode"],
                        "wxId": t["wxId"], "wxQrcode": t["wxQrcode"]}}


def prompts(req):
    pid = req.int("projectId")
    return [{"id": p["id"], "promptId": p["id"], "projectId": pid, "deleted": 0, "ruleType": p["ruleType"], "ruleParam": p["ruleParam"],
             "tutorId": 1, "rules": p["rules"], "readStatus": 0,
             "prompt": {"id": p["id"], "projectId": pid, "tutorId": 1, "deleted": 0, "contentType": p["contentType"], "info": p["info"],
                        "type": p["type"], "description": p["description"]}}
            for p in DATA["prompts"] if p["projectId"] == pid]


def preset_voices(req):
    uid_ = req.int("unitId")
    return [dict(v, unitId=uid_, expire=0, deleted=0, expireTime=now_ms() + DAY) for v in DATA["presetVoices"] if v["unitId"] == uid_]


ROUTES = [
    ("GET", "md-market/pelvibex-parent/v1/subjects", "opt", purchase_subjects),
    ("GET", "einstein-logic/v1/activityLesson", "user", activity_lessons),
    ("POST", "einstein-logic/v1/userExtendedLesson", "user", save_activity_lesson),
    ("GET", "einstein-logic/v4/subjects", "opt", special_subjects),
    ("POST", "einstein-logic/v5/subjects", "opt", subject_groups),
    ("GET", "einstein-logic/v1/constSubjects", "opt", const_subjects),
    ("GET", "einstein-logic/v2/parents/constSubjectsMorton", "opt", lambda r: const_subjects(r, True)),
    ("GET", "einstein-logic/v1/parents/templates", "opt", series_templates),
    ("GET", "einstein-logic/v1/parents/templatePlans", "opt", series_detail),
    ("GET", "einstein-logic/v1/latestCourses", "opt", latest_courses),
    ("GET", "einstein-logic/v2/parents/latestCoursesMorton", "opt", latest_courses),
    ("POST", "einstein-logic/v5/parents/latestCourses", "opt", v5_latest),
    ("POST", "einstein-logic/v5/parents/scheduleUnits", "opt", v5_schedule),
    ("POST", "einstein-logic/v5/parents/learningUnits", "opt", v5_learning),
    ("POST", "einstein-logic/v5/parents/courses", "opt", list_levels),
    ("GET", "einstein-logic/v1/learningUnits", "opt", missed_units),
    ("GET", "einstein-logic/v2/parents/learningUnitsMorton", "opt", lambda r: missed_units(r, True)),
    ("GET", "einstein-logic/v2/units", "opt", units_of_course),
    ("POST", "einstein-logic/v1/listLevelUnit", "opt", morton_level_units),
    ("GET", "einstein-logic/v1/presetVoice/unit/{unitId}", "opt", preset_voices),
    ("GET", "einstein-logic/v2/chapters", "opt", all_chapters),
    ("GET", "einstein-logic/v2/courses", "opt", courses_of_subject),
    ("POST", "einstein-logic/v1/listLevel", "opt", morton_levels),
    ("GET", "md-market/v1/parentsapp/getUnitInfo/userid/{userId}/subjectid/{subjectId}/unitid/{unitId}/courseid/{courseId}", "opt", unit_details),
    ("POST", "md-market/v1/parentsapp/getUnitInfo2", "opt", unit_details),
    ("GET", "md-market/pelvibex-parent/v1/subjects/{subjectId}/courses", "opt", subject_courses),
    ("GET", "md-market/pelvibex-parent/v1/subjects/{subjectId}/courses/{courseId}/teacher", "opt", subject_teacher),
    ("GET", "md-market/pelvibex-parent/v1/subjects/{subjectId}/courses/{courseId}", "opt", course_content),
    ("GET", "einstein-logic/v1/user/learningProgressByFilter", "opt", learned_chapters),
    ("GET", "md-market/v1/parentsapp/getAllHomework2/userid/{userId}/subjectid/{subjectId}/unitid/{unitId}/courseid/{courseId}", "user", report_list),
    ("GET", "md-market/v1/parentsapp/getAllHomework3", "user", report_list),
    ("GET", "md-market/v1/parentsapp/getLearningInfo", "user", company),
    ("GET", "md-market/v1/parentsapp/getLearningChapter/user/{userId}", "user", learning_chapter),
    ("GET", "md-market/v1/parentsapp/getuserschedule/userid/{userId}", "user", today_courses),
    ("GET", "md-market/v1/parentsapp/getCalendarSchedule/user/{userId}", "user", calendar_schedule),
    ("GET", "einstein-logic/v2/userSchedule", "user", user_schedule),
    ("GET", "einstein-logic/v2/parents/userScheduleMorton", "user", user_schedule),
    ("GET", "md-market/v2/parentsapp/crm/teacherInfo/classId/{classId}", "user", teacher_by_class),
    ("GET", "live-api/v1/crm/teacherInfo", "user", live_teacher),
    ("GET", "md-market/pelvibex-parent/v1/getClassInfo", "user", course_order_info),
    ("POST", "einstein-logic/v1/homeworks", "user", save_homework),
    ("POST", "einstein-logic/v1/user/learningProgress", "user", save_progress),
    ("POST", "einstein-logic/v1/parents/setLearningRecord", "user", series_record),
    ("GET", "einstein-logic/v1/projectPrompt/project/{projectId}", "opt", prompts),
    ("GET", "einstein-logic/v1/lastCommitHomework", "user", last_homework),
    ("POST", "learning-event/v1/report/learning", "user", upload_learning),
]
