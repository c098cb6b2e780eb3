#!/usr/bin/env python3
"""Backend stand-in for the event app.

Stands in for the event app's ASP.NET .asmx web services (MetaManager, Reader, Service,
CommunityUser, CommunityAdmin and the server-defined action services) that the app calls as
POST <url>/<Service>.asmx/<Method> with a JSON body {"context": {...}, "<param>": value, ...}
and that answer {"d": {"__type": "Renvolia.Web.Common.OpResponse", "Ret": int, "Msg": string,
"Obj": ...}}.

Every answer is computed from the request and from the sample event in data/ (loaded at start into
an in-memory SQLite database): login checks the stored credentials, the schema call returns the
scripts newer than the version sent, layouts are built from data/layouts.json, filters run on the
data, synchronisation returns the rows changed after the time stamp sent, and what the app submits
(instances, posts, votes, push registrations, terms-and-conditions status, passwords, uploads,
forward-synced rows) is stored and read back later.

Plain stand-ins: push notifications (registrations are stored, nothing is pushed), e-mail (mails
are stored in the Outbox table, nothing is sent), store payment (purchases are recorded; the
subscription status is unpaid). Files are served by GET from data/files, uploads and generated
placeholder images for the image paths the sample event names.

Start: python3 server.py --port 0   (binds 127.0.0.1, prints "READY <port>" when listening)
"""

import argparse
import base64
import json
import os
import re
import sqlite3
import struct
import sys
import threading
import time
import urllib.parse
import uuid
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
OP_TYPE = "Renvolia.Web.Common.OpResponse"

# property ids of the MCSchema rows (see ADDStore.persistAndApplySchemaToStore)
SCHEMA_PROPS = [1200015901, 1200015902, 1200015903, 1200015904, 1200015905]
# property ids of the sync header and delete rows (see VersionMgr.getObjectsToDrop)
PROP_SYNC_DATE = 1200007205
PROP_SYNC_TYPE = 1200007203
PROP_SYNC_ID = 1200007207


class ServiceError(Exception):
    def __init__(self, ret, msg):
        Exception.__init__(self, msg)
        self.ret = ret
        self.msg = msg


def sql_quote(value):
    if value is None:
        return "NULL"
    if isinstance(value, (int, float)):
        return str(value)
    return "'" + str(value).replace("'", "''") + "'"


def date_json(ms):
    return "/Date(%d)/" % ms


def date_ms(text):
    """Milliseconds of a "/Date(ms)/" or plain number string, or None."""
    if text is None:
        return None
    m = re.search(r"-?\d+", str(text))
    return int(m.group(0)) if m else None


def as_text(value):
    if value is None:
        return ""
    if isinstance(value, float) and value.is_integer():
        return str(int(value))
    return str(value)


def as_dict(value):
    """A JSON object parameter; a JSON string holding an object is read too."""
    if isinstance(value, dict):
        return value
    if isinstance(value, str) and value.strip().startswith("{"):
        try:
            return json.loads(value)
        except ValueError:
            return None
    return None


def as_list(value):
    if value is None:
        return []
    if isinstance(value, list):
        return value
    if isinstance(value, str) and value.strip().startswith("["):
        try:
            return json.loads(value)
        except ValueError:
            return [value]
    return [value]


def png_bytes(name, size=48):
    """A solid colour PNG whose colour comes from the name (placeholder for event images)."""
    h = zlib.crc32(name.encode("utf-8"))
    rgb = bytes(((h >> 16) & 0xFF, (h >> 8) & 0xFF, h & 0xFF))
    raw = b"".join(b"\x00" + rgb * size for _ in range(size))

    def chunk(tag, data):
        c = struct.pack(">I", len(data)) + tag + data
        return c + struct.pack(">I", zlib.crc32(tag + data) & 0xFFFFFFFF)

    ihdr = struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", ihdr) + chunk(b"IDAT", zlib.compress(raw))
            + chunk(b"IEND", b""))


class Request(object):
    """One web service call: its parameters and what the context says."""

    def __init__(self, backend, service, method, body, base_url=""):
        self.backend = backend
        self.base_url = base_url
        self.service = service
        self.method = method
        self.body = body if isinstance(body, dict) else {}
        ctx = as_dict(self.body.get("context")) or {}
        self.context = ctx
        self.kv = {}
        for item in as_list(ctx.get("Data")):
            item = as_dict(item)
            if item is not None and item.get("Key") is not None:
                self.kv[str(item.get("Key"))] = item.get("Val")
        self.token = ctx.get("SessionGUID") or ""
        try:
            self.event_id = int(ctx.get("EventId") or self.kv.get("ev") or backend.master_event_id)
        except (TypeError, ValueError):
            self.event_id = backend.master_event_id
        if self.event_id <= 0:
            self.event_id = backend.master_event_id
        self.device = self.kv.get("imei") or ""
        self._user = False

    def param(self, name, default=None):
        return self.body.get(name, default)

    @property
    def user(self):
        """The session's user row, or None when no (valid) token was sent."""
        if self._user is False:
            self._user = self.backend.session_user(self.token) if self.token else None
        return self._user

    @property
    def user_id(self):
        return self.user["AttendeeId"] if self.user else -1

    def require_user(self):
        if not self.token:
            raise ServiceError(-1, "Please sign in first.")
        if self.user is None:
            if self.backend.session_ended(self.token):
                raise ServiceError(-104, "Sorry, unrecognized username or password.")
            raise ServiceError(-101, "Session expired")
        return self.user


class Backend(object):

    def __init__(self, data_dir):
        self.data_dir = data_dir
        self.lock = threading.RLock()
        self._stamp = 0
        self.db = sqlite3.connect(":memory:", check_same_thread=False)
        self.db.row_factory = sqlite3.Row
        self.event = self.load_json("event.json")
        self.master_event_id = int(self.event["masterEventId"])
        self.home_layout_id = int(self.event["homeLayoutId"])
        self.event_home_layout_id = int(self.event["eventHomeLayoutId"])
        self.login_layout_id = int(self.event["loginLayoutId"])
        self.start_stamp = self.stamp()
        clock = sqlite3.connect(":memory:", check_same_thread=False)
        # jdate(modifiers...): "/Date(ms)/" of now moved by SQLite date modifiers, so that the sample
        # event's dates are relative to the day the server starts
        self.db.create_function("jdate", -1, lambda *mods: date_json(1000 * clock.execute(
            "SELECT CAST(strftime('%s', 'now'" + ", ?" * len(mods) + ") AS INTEGER)", mods).fetchone()[0]))
        self.load_sql("data.sql")
        self.stamp_loaded_rows()
        self.filters = dict((int(f["id"]), f) for f in self.load_json("filters.json"))
        self.sync_objects = dict((int(o["objectType"]), o) for o in self.load_json("syncobjects.json"))
        self.actions = self.load_json("actions.json")
        layouts = self.load_json("layouts.json")
        self.groups = layouts.get("groups", {})
        self.layouts = dict((int(l["id"]), l) for l in layouts["layouts"])
        self.layouts_stamp = int(os.path.getmtime(os.path.join(data_dir, "layouts.json")) * 1000)
        # more sample data by topic, in name order: extra/<topic>.sql rows and extra/<topic>.json
        # {"filters": [...], "actions": [...], "groups": {...}, "layouts": [...], "syncObjects": [...]}
        extra_dir = os.path.join(data_dir, "extra")
        for name in sorted(os.listdir(extra_dir)) if os.path.isdir(extra_dir) else []:
            if name.endswith(".sql"):
                self.load_sql(os.path.join("extra", name))
            elif name.endswith(".json"):
                extra = self.load_json(os.path.join("extra", name))
                self.filters.update((int(f["id"]), f) for f in extra.get("filters", []))
                self.sync_objects.update((int(o["objectType"]), o) for o in extra.get("syncObjects", []))
                self.actions.extend(extra.get("actions", []))
                self.groups.update(extra.get("groups", {}))
                self.layouts.update((int(l["id"]), l) for l in extra.get("layouts", []))
        self.stamp_loaded_rows()
        self.schema = self.build_schema(self.load_json("schema.json"))
        self.images = self.named_images()
        self.handlers = {
            "GetLayoutAndComposites2": self.get_layout_and_composites,
            "Login": self.login,
            "LoginAnonymous": self.login_anonymous,
            "RegisterAndLogin": self.register_and_login,
            "ChangePassword": self.change_password,
            "RunFilter2": self.run_filter,
            "CreateInstance": self.create_instance,
            "UpdateInstance": self.update_instance,
            "GetMCSchema": self.get_mc_schema,
            "GetModifiedLayouts": self.get_modified_layouts,
            "GetModifiedObjectsInfo": self.get_modified_objects_info,
            "GetModifiedObjectsAfterTS": self.get_modified_objects_after_ts,
            "GetModifiedObjectsWithId": self.get_modified_objects_with_id,
            "HandlePNRegistration": self.handle_pn_registration,
            "SaveTnCStatus": self.save_tnc_status,
            "UploadFileV2": self.upload_file,
            "CreateActivityPost": self.create_activity_post,
            "SubmitFeedback": self.submit_feedback,
            "SubmitLiveFeedback": self.submit_live_feedback,
            "EmailMyToteBag": self.email_tote_bag,
            "EmailAllFromMyMeeting": self.email_all_from_my_meeting,
            "ForwardSync": self.forward_sync,
            "GetEventStore": self.get_event_store,
            "GetVirtualMeetingUrl": self.get_virtual_meeting_url,
            "VerifyPurchaseAndroid": self.verify_purchase,
        }

    # ------------------------------------------------------------------ loading

    def load_json(self, name):
        with open(os.path.join(self.data_dir, name), "r", encoding="utf-8") as f:
            data = json.load(f)
        for item in (data if isinstance(data, list) else []):
            if isinstance(item, dict) and isinstance(item.get("sql"), list) and item.get("mode") is None:
                item["sql"] = "\n".join(item["sql"])
        return data

    def load_sql(self, name):
        with open(os.path.join(self.data_dir, name), "r", encoding="utf-8") as f:
            self.db.executescript(f.read())

    def stamp(self):
        """A time stamp (ms) greater than every one handed out before."""
        with self.lock:
            now = int(time.time() * 1000)
            self._stamp = max(self._stamp + 1, now)
            return self._stamp

    def stamp_loaded_rows(self):
        for (table,) in self.db.execute("SELECT name FROM sqlite_master WHERE type = 'table'").fetchall():
            cols = [r[1] for r in self.db.execute("PRAGMA table_info(%s)" % table)]
            if "Modified" in cols:
                self.db.execute("UPDATE %s SET Modified = ? WHERE Modified IS NULL" % table, (self.start_stamp,))
        self.db.commit()

    def named_images(self):
        """The image paths the sample event names (in its rows, filters, actions, layouts), which get a
        generated image when data/files has no such file."""
        texts = [json.dumps([self.filters, self.actions, self.groups, self.layouts, self.sync_objects])]
        for (table,) in self.db.execute("SELECT name FROM sqlite_master WHERE type = 'table'").fetchall():
            for row in self.db.execute("SELECT * FROM %s" % table):
                texts.extend(v for v in row if isinstance(v, str))
        return set(os.path.normpath(m.replace("{BaseUrl}", "").lstrip("/"))
                   for t in texts for m in re.findall(r"[\w./{}-]+\.(?:png|jpg|jpeg|gif)\b", t, re.I))

    def build_schema(self, explicit):
        """The MCSchema rows: the explicit scripts, then per sync object its table and its MCSyncObject
        row, then the local filters' FilterStore rows, each at the version given in the data."""
        rows = []
        seq = 0
        for s in explicit:
            rows.append((int(s["cVersion"]), seq, s["cId"], int(s["cType"]), s["cScript"], int(s.get("cObjectType", 0))))
            seq += 1
        for ot, o in sorted(self.sync_objects.items()):
            cols = ", ".join("%s %s" % (c[0], c[1]) for c in o["columns"])
            rows.append((int(o["version"]), seq, "T%d" % ot, 1,
                         "CREATE TABLE IF NOT EXISTS %s (%s, PRIMARY KEY (%s))" % (o["table"], cols, ", ".join(o["key"])), ot))
            seq += 1
        for ot, o in sorted(self.sync_objects.items()):
            names = [c[0] for c in o["columns"]]
            insert = "INSERT OR REPLACE INTO %s (%s) VALUES (%s)" % (o["table"], ", ".join(names), ", ".join("?" * len(names)))
            delete = "DELETE FROM %s WHERE %s = ?" % (o["table"], o["key"][0]) if len(o["key"]) == 1 else ""
            fwd = o.get("forwardSync") or {}
            values = [ot, "", "", insert, insert, delete, fwd.get("sql", ""),
                      fwd.get("updateFilter", ""), 0, int(o.get("needsLogin", 0)), 1]
            rows.append((int(o["version"]), seq, "S%d" % ot, 2,
                         "INSERT OR REPLACE INTO MCSyncObject (cObjectType, cSchemaSQL, cExistenceSQL, cInsertSQL, cUpdateSQL, "
                         "cDeleteSQL, cForwardSyncSQL, cForwardSyncUpdateFilter, cRunSchema, cNeedsLogin, cClientDB) VALUES (%s)"
                         % ", ".join(sql_quote(v) for v in values), ot))
            seq += 1
            if o.get("syncInterval"):
                rows.append((int(o["version"]), seq, "X%d" % ot, 2,
                             "INSERT OR REPLACE INTO MCSyncObjectExt (cObjectType, cSyncInterval) VALUES (%d, %d)"
                             % (ot, int(o["syncInterval"])), ot))
                seq += 1
        for fid, f in sorted(self.filters.items()):
            if not f.get("local"):
                continue
            rows.append((int(f["version"]), seq, "F%d" % fid, 3,
                         "INSERT OR REPLACE INTO FilterStore (cid, cLocalSQL, cgroup) VALUES (%d, %s, %s)"
                         % (fid, sql_quote(f["sql"]), sql_quote(json.dumps(self.group_json(f["group"])))), 21))
            seq += 1
        rows.sort()
        return rows

    # ------------------------------------------------------------------ json shapes

    def group_json(self, group):
        """A DAOADTGroup as the app reads it; group is a name in layouts.json "groups" or a dict."""
        if isinstance(group, str):
            group = self.groups[group]
        fields = []
        for i, f in enumerate(group.get("fields", [])):
            fields.append({
                "D": f.get("dataType", 4), "DV": f.get("default"), "DE": f.get("description", ""),
                "DP": bool(f.get("display", True)), "E": 1 if f.get("editable", False) else 0,
                "GP": f.get("groupPropType", 0), "I": f["id"], "II": 0, "M": bool(f.get("mandatory", False)),
                "N": f.get("name", ""), "NP": 0, "NPP": "", "O": f.get("objectType", group.get("objectType", 0)),
                "OR": f.get("order", i + 1), "P": f.get("path", ""), "PN": "", "PA": f.get("pattern", ""),
                "R": f.get("relObject", 0), "S": 0, "SL": 0, "ST": f.get("storageType", 0),
                "SS": f.get("size", 100), "T": f.get("type", 4), "VG": 0, "VL": f.get("viewLayout", 0),
                "VF": 0, "V": 1 if f.get("visible", True) else 0, "C": f.get("constraints")})
        ls = []
        for i, m in enumerate(group.get("loginScheme", [])):
            ls.append({"Position": i, "PropertyId": m["id"], "PropertyPath": "",
                       "PropUsageType": m["usage"], "RememberMe": 1})
        return {"I": group.get("id", 0), "KP": group.get("keyProp", 0), "N": group.get("name", ""),
                "O": group.get("objectType", 0), "PT": "", "R": 0, "T": group.get("type", 0),
                "C": group.get("constraintDefs", []), "F": fields, "LS": ls}

    def menu_json(self, menu):
        cells, items = [], []
        for i, it in enumerate(menu["items"]):
            items.append({"M": it.get("image", ""), "D": str(it.get("data", "")), "N": it["name"],
                          "T": it.get("type", 1), "S": it.get("countSql"), "E": it.get("expression"),
                          "K": it.get("key", "ITEM%d" % it["id"]), "I": it["id"]})
            cells.append({"C": "", "L": 0, "I": menu["id"], "II": it["id"], "O": i + 1, "V": 1})
        return {"M": {"H": bool(menu.get("showHeader", False)), "ES": False, "C": "", "F": 0, "IS": 0,
                      "N": menu.get("name", ""), "S": menu.get("style", 3), "T": 0, "LMC": cells},
                "IT": items}

    def action_json(self, a):
        return {"I": a["id"], "N": a["name"], "T": a.get("type", 1), "PD": bool(a.get("predefined", False)),
                "MO": a.get("mode", 1), "SU": a.get("serviceUrl", ""), "S": a.get("service", ""),
                "M": a.get("method", "null"), "P": a.get("params", ""), "IC": a.get("icon", ""),
                "E": a.get("event", 0), "C": a.get("confirm", 0), "O": 0, "DA": 0, "PR": [],
                "ICT": a.get("iconTop", ""), "D": a.get("description", "")}

    def composite_json(self, c):
        ctype = int(c["type"])
        filter_def = self.filters.get(int(c.get("filter", 0)))
        cas = [{"A": a["id"], "CK": a.get("condition", ""), "C": a.get("context", self.action_def(a["id"]).get("context", 1)),
                "L": a.get("location", 2),
                "N": a.get("label"), "P": i + 1, "S": a.get("style", 1), "V": a.get("validate", 0)}
               for i, a in enumerate(c.get("actions", []))]
        group = c.get("group", filter_def["group"] if filter_def is not None else None)
        if isinstance(group, str):
            group = self.groups[group]
        # the composite's type ("T") is the object type of its data (Composite.getObjectType)
        comp = {"I": c["id"], "CT": ctype, "D": int(c.get("filter", c.get("dataSource", 0))),
                "LF": int(c.get("loadFilter", 0)), "N": c.get("name", ""), "PA": c.get("predefinedActions", 0),
                "S": c.get("styleBits", 0), "T": c.get("objectType", (group or {}).get("objectType", 0)), "W": "",
                "CD": [{"C": "", "N": k, "V": str(v)} for k, v in sorted(c.get("data", {}).items())],
                "SC": []}
        comp["CAL" if ctype == 1 else "CA"] = cas
        meta = None
        if ctype == 4:
            meta = self.menu_json(c["menu"])
        elif ctype not in (1, 2, 5, 9, 10):
            pass  # the app reads a group only for these types (DAOADTComposite.fromJSON)
        elif "group" in c:
            meta = self.group_json(c["group"])
        elif filter_def is not None:
            meta = self.group_json(filter_def["group"])
        local = filter_def["sql"] if filter_def is not None and filter_def.get("local") else ""
        out = {"C": comp, "A": [self.action_json(self.action_def(a["id"])) for a in c.get("actions", [])],
               "L": local, "LB": local, "SC": c.get("sectionSql", ""), "SW": c.get("sectionWhereSql", ""),
               "S": json.dumps(c["style"]) if isinstance(c.get("style"), dict) else ""}
        if meta is not None:
            out["M"] = meta
        return out

    def action_def(self, action_id):
        for a in self.actions:
            if int(a["id"]) == int(action_id):
                return a
        raise KeyError("action %s is not in actions.json" % action_id)

    def layout_json(self, lid):
        l = self.layouts[lid]
        cells = []
        for i, c in enumerate(l["composites"]):
            cells.append({"C": 0, "CT": int(c["type"]), "H": "", "O": i, "P": 0, "R": i, "V": 1, "W": "",
                          "CK": c.get("condition")})
        pubsub = [{"CD": p.get("contextData", ""), "CP": p.get("contextProp", -1), "CS": p.get("contextSource", 0),
                   "ED": p.get("eventData", ""), "EI": p["event"], "P": str(p["publisher"]), "PI": p.get("publisherItem", ""),
                   "S": str(p["subscriber"]), "TE": p["transformEvent"], "TP": p.get("transformProp", -1)}
                  for p in l.get("pubsub", [])]
        lt = {"I": lid, "C": 1, "S": 1 if l.get("secure") else 0, "N": l["name"], "O": "P", "R": len(cells),
              "SL": l.get("securityLevel", 0), "T": 0, "SC": cells, "M": date_json(self.layouts_stamp), "DC": [],
              "PS": pubsub, "V": 1 if l.get("volatile") else 0, "TP": l.get("layoutType", 0),
              "FI": l.get("filter", 0), "IP": l.get("instanceProp", 0)}
        return {"LT": lt, "CO": [self.composite_json(c) for c in l["composites"]]}

    def idm(self, props, rows, paths=None):
        """A DAOIDM: property ids, paths and rows (instance id, values); every row carries "R"."""
        return {"P": list(props), "PT": list(paths) if paths is not None else [""] * len(props),
                "R": [{"I": int(i or 0), "V": [as_text(v) for v in vals], "R": {}} for i, vals in rows]}

    # ------------------------------------------------------------------ sessions and users

    def session_user(self, token):
        row = self.db.execute("SELECT u.* FROM Session s JOIN UserLogin u ON u.AttendeeId = s.UserId "
                              "WHERE s.Token = ?", (token,)).fetchone()
        return row

    def new_session(self, user_id, event_id, device):
        token = uuid.uuid4().hex
        self.db.execute("INSERT INTO Session (Token, UserId, EventId, DeviceId, Created) VALUES (?, ?, ?, ?, ?)",
                        (token, user_id, event_id, device, self.stamp()))
        return token

    def auth_result(self, error=0, msg="", user=None, token="", next_layout=0):
        return {"ErrorCode": error, "ErrorMsg": msg, "IsRegistered": 1 if user is not None else 0,
                "LoggedIn": 1 if user is not None else 0, "KeyFieldID": 0, "NextLayoutId": next_layout,
                "Token": token, "UserId": user["AttendeeId"] if user is not None else 0,
                "UserName": user["UserName"] if user is not None else "",
                "Data": self.login_data(user) if user is not None and not error else ""}

    def home_of(self, event_id):
        """The home layout a sign-in names: the master event's, or the one of the app's other events."""
        return self.home_layout_id if event_id == self.master_event_id else self.event_home_layout_id

    def login_data(self, user):
        """The login the app keeps (config 5) and replays when its session expires: the instance data
        that Login accepts for the user, by the login scheme of the login layout."""
        row = self.db.execute("SELECT UserName, Password FROM UserLogin WHERE AttendeeId = ?", (user["AttendeeId"],)).fetchone()
        user_prop, pwd_prop, ds = self.login_scheme(self.login_layout_id)
        return json.dumps({"InstanceId": 0, "ObjectType": ds, "DataList": [{"Id": user_prop, "Path": "", "Value": row["UserName"]},
                                                                           {"Id": pwd_prop, "Path": "", "Value": row["Password"]}]},
                          separators=(",", ":"))

    def login_scheme(self, layout_id):
        """(username prop id, password prop id) of the login composite of a layout."""
        for lid in (layout_id, self.login_layout_id):
            l = self.layouts.get(lid)
            if l is None:
                continue
            for c in l["composites"]:
                if int(c["type"]) in (5, 10) and "group" in c:
                    g = self.groups[c["group"]] if isinstance(c["group"], str) else c["group"]
                    scheme = dict((m["usage"], m["id"]) for m in g.get("loginScheme", []))
                    return scheme.get(1), scheme.get(2), int(c.get("dataSource", 0))
        raise ServiceError(-1, "No login scheme is defined.")

    def login_values(self, inst):
        """Property id -> value of an instanceData parameter."""
        values = {}
        for p in as_list((inst or {}).get("DataList")):
            p = as_dict(p)
            if p is not None:
                try:
                    values[int(p.get("Id"))] = p.get("Value")
                except (TypeError, ValueError):
                    pass
        return values

    # ------------------------------------------------------------------ MetaManager

    def get_layout_and_composites(self, req):
        out = []
        for lid in as_list(req.param("LayoutIds")):
            lid = int(lid)
            if lid not in self.layouts:
                raise ServiceError(-1, "Layout %d does not exist." % lid)
            out.append(self.layout_json(lid))
        return out

    # ------------------------------------------------------------------ Reader

    def login(self, req):
        inst = as_dict(req.param("instanceData"))
        if inst is None:
            raise ServiceError(-1, "Login data missing.")
        user_prop, pwd_prop, _ = self.login_scheme(self.login_layout_id)
        values = self.login_values(inst)
        name = (values.get(user_prop) or "").strip()
        pwd = values.get(pwd_prop) or ""
        user = self.db.execute("SELECT * FROM UserLogin WHERE lower(UserName) = lower(?)", (name,)).fetchone()
        if user is None or user["Password"] != pwd:
            return self.auth_result(-104, "The user name or password you entered is incorrect.")
        token = self.new_session(user["AttendeeId"], req.event_id, req.device)
        self.db.execute("UPDATE UserLogin SET LastLogin = ? WHERE AttendeeId = ?", (self.stamp(), user["AttendeeId"]))
        return self.auth_result(user=user, token=token, next_layout=self.home_of(req.event_id))

    def login_anonymous(self, req):
        device = str(req.param("imei") or req.device or "")
        if not device:
            return self.auth_result(-1, "The device is not identified.")
        name = "device-" + device
        user = self.db.execute("SELECT * FROM UserLogin WHERE UserName = ?", (name,)).fetchone()
        if user is None:
            # the device's guest account; its password is a secret only the login data (auth_result) hands on
            user = self.create_attendee(name, uuid.uuid4().hex, {"FirstName": "Guest", "LastName": "", "Email": ""}, anonymous=True)
        token = self.new_session(user["AttendeeId"], req.event_id, device)
        return self.auth_result(user=user, token=token, next_layout=self.home_of(req.event_id))

    def create_attendee(self, user_name, password, fields, anonymous=False):
        aid = self.db.execute("SELECT IFNULL(MAX(Id), 0) + 1 FROM Attendee").fetchone()[0]
        stamp = self.stamp()
        self.db.execute("INSERT INTO Attendee (Id, FirstName, LastName, Company, Title, Email, Phone, Bio, Photo, "
                        "IsPublic, Modified) VALUES (?, ?, ?, '', '', ?, '', '', '', ?, ?)",
                        (aid, fields.get("FirstName", ""), fields.get("LastName", ""), fields.get("Email", ""),
                         0 if anonymous else 1, stamp))
        self.db.execute("INSERT INTO UserLogin (AttendeeId, UserName, Password, TnCStatus, TnCModified, Anonymous) "
                        "VALUES (?, ?, ?, 0, 0, ?)", (aid, user_name, password, 1 if anonymous else 0))
        return self.db.execute("SELECT * FROM UserLogin WHERE AttendeeId = ?", (aid,)).fetchone()

    def register_and_login(self, req):
        inst = as_dict(req.param("instData"))
        values = self.login_values(inst)
        user_prop, pwd_prop, _ = self.login_scheme(int(req.param("loginLayoutId") or self.login_layout_id))
        name = (values.get(user_prop) or "").strip()
        pwd = values.get(pwd_prop) or ""
        if not name or not pwd:
            return self.auth_result(-1, "Please enter a user name and a password.")
        if self.db.execute("SELECT 1 FROM UserLogin WHERE lower(UserName) = lower(?)", (name,)).fetchone():
            return self.auth_result(-1, "The user name %s is already registered." % name)
        props = self.sync_objects[23001]["properties"]
        fields = dict((col, values.get(int(pid))) for pid, col in props.items() if values.get(int(pid)) is not None)
        if not fields.get("Email") and "@" in name:
            fields["Email"] = name
        user = self.create_attendee(name, pwd, fields)
        token = self.new_session(user["AttendeeId"], req.event_id, str(req.param("deviceId") or req.device))
        return self.auth_result(user=user, token=token, next_layout=self.home_of(req.event_id))

    def change_password(self, req):
        user = req.require_user()
        inst = as_dict(req.param("instanceData"))
        values = self.login_values(inst)
        user_prop, pwd_prop, _ = self.login_scheme(self.login_layout_id)
        old, new, again = values.get(pwd_prop) or "", values.get(-1) or "", values.get(-2) or ""
        if old != user["Password"]:
            return self.auth_result(-1, "The old password is incorrect.", user)
        if not new:
            return self.auth_result(-1, "Please enter a new password.", user)
        if new != again:
            return self.auth_result(-1, "The new passwords do not match.", user)
        self.db.execute("UPDATE UserLogin SET Password = ? WHERE AttendeeId = ?", (new, user["AttendeeId"]))
        self.end_other_sessions(user["AttendeeId"], req.token)
        return self.auth_result(user=user, token=req.token, next_layout=self.home_of(req.event_id))

    def end_other_sessions(self, user_id, token):
        """A changed password ends the user's sessions on the other devices."""
        self.db.execute("INSERT OR REPLACE INTO EndedSession (Token, UserId, Ended) SELECT Token, UserId, ? FROM Session "
                        "WHERE UserId = ? AND Token <> ?", (self.stamp(), user_id, token))
        self.db.execute("DELETE FROM Session WHERE UserId = ? AND Token <> ?", (user_id, token))

    def session_ended(self, token):
        return self.db.execute("SELECT 1 FROM EndedSession WHERE Token = ?", (token,)).fetchone() is not None

    def filter_sql(self, sql, conditions, user_id):
        """The filter's SQL with its parameters: @PmN are the condition values (ordinal N), @ctx the user."""
        args = []

        def repl(m):
            word = m.group(0)
            if word.lower() == "@ctx":
                args.append(str(user_id))
            else:
                args.append(conditions.get(int(word[3:]), ""))
            return "?"

        sql = sql.replace("[SW]", "")
        sql = re.sub(r"\[Q=\d+\]", "", sql)
        sql = re.sub(r"@[Pp][Mm]\d+|@[Cc][Tt][Xx]", repl, sql)
        if sql.strip().upper().startswith("ACT:"):
            sql = sql[sql.index(";SQL:") + 5:]
        if not re.match(r"\s*(select|insert|update|delete|replace|with)\b", sql, re.I):
            sql = "select " + sql
        return sql, args

    def run_filter(self, req):
        info = as_dict(req.param("runInfo")) or {}
        fid = int(info.get("FilterId", 0))
        f = self.filters.get(fid)
        if f is None:
            raise ServiceError(-1, "Filter %d does not exist." % fid)
        if f.get("needsLogin"):
            req.require_user()
        conditions = {}
        for cv in as_list(info.get("ConditionValues")):
            cv = as_dict(cv)
            if cv is not None:
                conditions[int(cv.get("Ordinal", 0))] = "" if cv.get("Value") is None else str(cv.get("Value"))
        sql, args = self.filter_sql(f["sql"], conditions, req.user_id)
        page = as_dict(info.get("PageInfo"))
        if page and int(page.get("PageSize") or 0) > 0:
            size = int(page["PageSize"])
            number = max(1, int(page.get("PageNumber") or 1))
            sql = "SELECT * FROM (%s) LIMIT %d OFFSET %d" % (sql, size + 1, (number - 1) * size)
        cur = self.db.execute(sql, args)
        group = self.group_json(f["group"])
        fields = group["F"]
        key = None
        for i, fld in enumerate(fields):
            if fld["T"] == 10 and fld["O"] == group["O"]:
                key = i
        rows = []
        for r in cur.fetchall():
            vals = [r[i] if i < len(r) else None for i in range(len(fields))]
            iid = int(vals[key]) if key is not None and vals[key] not in (None, "") else 0
            rows.append((iid, vals))
        self.db.commit()
        return self.idm([fld["I"] for fld in fields], rows, [fld["P"] for fld in fields])

    # ------------------------------------------------------------------ Service

    def instance_object(self, inst):
        ot = int(inst.get("ObjectType") or 0)
        o = self.sync_objects.get(ot)
        if o is None or not o.get("properties"):
            raise ServiceError(-1, "Object type %s cannot be saved." % ot)
        return o

    def op_result(self, error=0, iid=0, msg="", event_data="", prop_errors=None):
        res = {"Error": error, "ID": iid, "Msg": msg, "EventData": event_data}
        if prop_errors:
            res["PropError"] = prop_errors
        return res

    def save_instance(self, req, create):
        user = req.require_user()
        inst = as_dict(req.param("instanceData"))
        if inst is None:
            raise ServiceError(-1, "Instance data missing.")
        o = self.instance_object(inst)
        values = self.login_values(inst)
        cols = {}
        errors = []
        for pid, col in o["properties"].items():
            if int(pid) in values:
                cols[col] = values[int(pid)]
        for pid in o.get("mandatory", []):
            if int(pid) in values and not (values[int(pid)] or "").strip():
                errors.append({"Error": -1001, "Id": int(pid), "Name": o["properties"][str(pid)]})
        if errors:
            return self.op_result(-1001, 0, "Please fill in the mandatory fields.", prop_errors=errors)
        table, key = o["serverTable"], o["key"][0]
        stamp = self.stamp()
        if o.get("ownerColumn"):
            cols[o["ownerColumn"]] = user["AttendeeId"]
        if create:
            # users create their own records only (objects with an owner column)
            if not o.get("ownerColumn"):
                return self.op_result(-1, 0, "Object type %d cannot be created." % o["objectType"])
            if not cols.get(key):
                cols[key] = self.db.execute("SELECT IFNULL(MAX(%s), 0) + 1 FROM %s" % (key, table)).fetchone()[0]
            iid = int(cols[key])
            cols["Modified"] = stamp
            self.db.execute("DELETE FROM Deleted WHERE ObjectType = ? AND Id = ? AND UserId = ?",
                            (o["objectType"], iid, user["AttendeeId"]))
            self.db.execute("INSERT OR REPLACE INTO %s (%s) VALUES (%s)" % (table, ", ".join(cols), ", ".join("?" * len(cols))),
                            list(cols.values()))
            return self.op_result(0, iid, "Saved.")
        iid = int(inst.get("InstanceId") or 0)
        if o.get("ownerColumn") and o["ownerColumn"] != key:
            found = self.db.execute("SELECT 1 FROM %s WHERE %s = ? AND %s = ?" % (table, key, o["ownerColumn"]),
                                    (iid, user["AttendeeId"])).fetchone()
        elif o.get("selfEdit"):
            found = iid == user["AttendeeId"] and self.db.execute(
                "SELECT 1 FROM %s WHERE %s = ?" % (table, key), (iid,)).fetchone()
        else:
            found = None
        if not found:
            return self.op_result(-1, iid, "You cannot change this record.")
        cols.pop(o.get("ownerColumn"), None)
        cols["Modified"] = stamp
        self.db.execute("UPDATE %s SET %s WHERE %s = ?" % (table, ", ".join("%s = ?" % c for c in cols), key),
                        list(cols.values()) + [iid])
        return self.op_result(0, iid, "Saved.")

    def create_instance(self, req):
        return self.save_instance(req, True)

    def update_instance(self, req):
        return self.save_instance(req, False)

    # ------------------------------------------------------------------ CommunityUser: schema and sync

    def get_mc_schema(self, req):
        try:
            sv = int(req.param("sv") or 0)
        except (TypeError, ValueError):
            sv = 0
        rows = [(0, [cid, ver, ctype, script, ot]) for (ver, _, cid, ctype, script, ot) in self.schema if ver > sv]
        return self.idm(SCHEMA_PROPS, rows)

    def get_modified_layouts(self, req):
        ids = as_list(req.param("id"))
        dates = as_list(req.param("ts"))
        out = []
        for i, lid in enumerate(ids):
            lid = int(lid)
            if lid not in self.layouts:
                continue
            known = date_ms(dates[i]) if i < len(dates) else None
            if known is None or known != self.layouts_stamp:
                out.append(self.layout_json(lid))
        return out

    def sync_rows(self, o, user_id, since):
        """Rows of a sync object visible to the user and changed after since (ms): (rows, deleted ids, newest)."""
        sql = o["sql"]
        args = []

        def repl(m):
            args.append(user_id)
            return "?"

        sql = re.sub(r"@[Cc][Tt][Xx]", repl, sql)
        rows = self.db.execute("SELECT * FROM (%s) WHERE Modified > ?" % sql, args + [since]).fetchall()
        newest = self.db.execute("SELECT MAX(Modified) FROM (%s)" % sql, args).fetchone()[0] or 0
        dels = self.db.execute("SELECT Id, Modified FROM Deleted WHERE ObjectType = ? AND (UserId IS NULL OR UserId = ?) "
                               "AND Modified > ?", (o["objectType"], user_id, since)).fetchall()
        dnewest = self.db.execute("SELECT MAX(Modified) FROM Deleted WHERE ObjectType = ? AND (UserId IS NULL OR UserId = ?)",
                                  (o["objectType"], user_id)).fetchone()[0] or 0
        return rows, [d["Id"] for d in dels], max(newest, dnewest, self.start_stamp)

    def sync_object(self, req, ot):
        o = self.sync_objects.get(ot)
        if o is None:
            raise ServiceError(-1, "Object type %s is not synchronised." % ot)
        if o.get("needsLogin"):
            req.require_user()
        return o

    def get_modified_objects_info(self, req):
        ots = as_list(req.param("ot"))
        tss = as_list(req.param("ts"))
        out = []
        for i, ot in enumerate(ots):
            if ot is None:
                continue
            o = self.sync_objects.get(int(ot))
            if o is None or (o.get("needsLogin") and req.user is None):
                continue
            since = date_ms(tss[i]) if i < len(tss) else 0
            rows, dels, newest = self.sync_rows(o, req.user_id, since or 0)
            if rows or dels:
                out.append(int(ot))
        return out

    def sync_answer(self, req, o, rows, dels, version):
        """[header (version, object type), rows, deleted ids]; "{BaseUrl}" in a value is this server's address."""
        cols = o["columns"]
        header = self.idm([PROP_SYNC_DATE, PROP_SYNC_TYPE], [(0, [str(version), str(o["objectType"])])])

        def value(v):
            return v.replace("{BaseUrl}", req.base_url) if isinstance(v, str) else v

        data = self.idm([c[2] for c in cols], [(r[o["key"][0]] if isinstance(r[o["key"][0]], int) else 0,
                                                [value(r[c[0]]) for c in cols]) for r in rows], [""] * len(cols))
        deleted = self.idm([PROP_SYNC_TYPE, PROP_SYNC_ID], [(d, [o["objectType"], d]) for d in dels])
        return [header, data, deleted]

    def get_modified_objects_after_ts(self, req):
        ot = int(req.param("ot"))
        o = self.sync_object(req, ot)
        since = date_ms(req.param("ts")) or 0
        rows, dels, newest = self.sync_rows(o, req.user_id, since)
        return self.sync_answer(req, o, rows, dels, newest)

    def get_modified_objects_with_id(self, req):
        ot = int(req.param("ot"))
        o = self.sync_object(req, ot)
        iid = int(req.param("id") or 0)
        rows, dels, newest = self.sync_rows(o, req.user_id, 0)
        rows = [r for r in rows if r[o["key"][0]] == iid]
        return self.sync_answer(req, o, rows, [], newest)

    # ------------------------------------------------------------------ CommunityUser: what the app submits

    def handle_pn_registration(self, req):
        # the app registers right after sign-in, before it keeps the new token: the user then comes
        # from the context's "userid"
        user = req.user
        if user is None:
            try:
                user = self.db.execute("SELECT * FROM UserLogin WHERE AttendeeId = ?", (int(req.kv.get("userid") or 0),)).fetchone()
            except ValueError:
                user = None
        if user is None:
            req.require_user()
        device = str(req.param("deviceId") or req.device)
        reg = req.param("regId")
        is_delete = int(req.param("isDelete") or 0) == 1 if str(req.param("isDelete") or "0").isdigit() else False
        if is_delete:
            self.db.execute("DELETE FROM PNRegistration WHERE DeviceId = ? AND UserId = ?", (device, user["AttendeeId"]))
            return 0
        row = self.db.execute("SELECT Id FROM PNRegistration WHERE DeviceId = ? AND EventId = ?",
                              (device, req.event_id)).fetchone()
        if row is not None:
            if reg in (None, "", "-1"):
                self.db.execute("UPDATE PNRegistration SET UserId = ?, Modified = ? WHERE Id = ?",
                                (user["AttendeeId"], self.stamp(), row["Id"]))
            else:
                self.db.execute("UPDATE PNRegistration SET UserId = ?, RegId = ?, Modified = ? WHERE Id = ?",
                                (user["AttendeeId"], reg, self.stamp(), row["Id"]))
            return row["Id"]
        cur = self.db.execute("INSERT INTO PNRegistration (DeviceId, EventId, UserId, RegId, Modified) VALUES (?, ?, ?, ?, ?)",
                              (device, req.event_id, user["AttendeeId"], "" if reg in (None, "-1") else reg, self.stamp()))
        return cur.lastrowid

    def save_tnc_status(self, req):
        user = req.require_user()
        status = int(req.param("status") or 0)
        self.db.execute("UPDATE UserLogin SET TnCStatus = ?, TnCModified = ? WHERE AttendeeId = ?",
                        (status, self.stamp(), user["AttendeeId"]))
        return status

    def store_upload(self, req, user):
        data = req.param("file") or ""
        # fileinfo is [image name, folder name]; the app sends the extension (".jpg") as image name and the
        # file's name as folder name
        info = [str(i or "") for i in as_list(req.param("fileinfo"))] + ["", ""]
        folder = re.sub(r"[^A-Za-z0-9_.-]", "", info[1])
        name = os.path.basename(info[0])
        if name.startswith(".") or not name:
            name, folder = (folder or "upload") + name, "uploads"
        folder = folder or "uploads"
        try:
            raw = base64.b64decode(data, validate=False)
        except (ValueError, TypeError):
            raise ServiceError(-1, "The file could not be read.")
        if not raw:
            raise ServiceError(-1, "The file is empty.")
        cur = self.db.execute("INSERT INTO Upload (UserId, Folder, FileName, Data, Modified) VALUES (?, ?, ?, ?, ?)",
                              (user["AttendeeId"], folder, name, raw, self.stamp()))
        uid = cur.lastrowid
        return "files/uploads/%d/%s" % (uid, urllib.parse.quote(name))

    def upload_file(self, req):
        """UploadFileV2: the user's picture; the answer is its address, which the Attendee row then shows."""
        user = req.require_user()
        url = self.store_upload(req, user)
        self.db.execute("UPDATE Attendee SET Photo = ?, Modified = ? WHERE Id = ?", (url, self.stamp(), user["AttendeeId"]))
        return url

    def create_activity_post(self, req):
        user = req.require_user()
        text = (req.param("text") or "").strip()
        url = self.store_upload(req, user) if req.param("file") else ""
        if not text and not url:
            raise ServiceError(-1, "Please write something or add a picture.")
        pid = self.db.execute("SELECT IFNULL(MAX(Id), 0) + 1 FROM ActivityPost").fetchone()[0]
        self.db.execute("INSERT INTO ActivityPost (Id, AttendeeId, Text, Image, Posted, Modified) VALUES (?, ?, ?, ?, ?, ?)",
                        (pid, user["AttendeeId"], text, url, date_json(int(time.time() * 1000)), self.stamp()))
        return str(pid)

    def poll_result(self, poll_id, question_id, message):
        """DAOADTPollResult of a question: the counts of its options so far (the leading option in Options)."""
        opts = self.db.execute("SELECT o.Id, o.Text, o.OptionOrder, o.IsCorrect, "
                               "(SELECT COUNT(*) FROM PollVote v WHERE v.OptionId = o.Id) AS Cnt "
                               "FROM PollOption o WHERE o.QuestionId = ? ORDER BY o.OptionOrder", (question_id,)).fetchall()
        total = sum(o["Cnt"] for o in opts)
        best = None
        for o in opts:
            if best is None or o["Cnt"] > best["Cnt"]:
                best = o
        res = {"ErrorCode": 0, "Id": int(poll_id), "Message": message}
        if best is not None:
            res["Options"] = {"Count": best["Cnt"], "Id": best["Id"], "Image": "", "isCorrect": best["IsCorrect"],
                              "Order": best["OptionOrder"], "Percentage": (100 * best["Cnt"] // total) if total else 0,
                              "Text": best["Text"]}
        return res

    def flat_votes(self, votes):
        """The votes and the votes nested in their RecordList."""
        out = []
        for v in as_list(votes):
            v = as_dict(v)
            if v is not None:
                out.append(v)
                out.extend(self.flat_votes(v.get("RecordList")))
        return out

    def store_votes(self, user, poll_id, votes, obj_type=0, obj_inst=0):
        last_q = 0
        count = 0
        for v in self.flat_votes(votes):
            qid = int(v.get("QuestionId") or 0)
            q = self.db.execute("SELECT PollId FROM PollQuestion WHERE Id = ?", (qid,)).fetchone()
            if q is None:
                raise ServiceError(-1, "Question %d does not exist." % qid)
            poll_id = poll_id or q["PollId"]
            opt = int(v.get("OptionId") if v.get("OptionId") is not None else -1)
            if int(v.get("IsDeleted") or 0):
                self.db.execute("DELETE FROM PollVote WHERE UserId = ? AND QuestionId = ? AND OptionId = ?",
                                (user["AttendeeId"], qid, opt))
                continue
            if opt > 0 and not self.db.execute("SELECT 1 FROM PollOption WHERE Id = ? AND QuestionId = ?", (opt, qid)).fetchone():
                raise ServiceError(-1, "Option %d does not belong to question %d." % (opt, qid))
            self.db.execute("DELETE FROM PollVote WHERE UserId = ? AND QuestionId = ? AND (OptionId = ? OR ? = 1)",
                            (user["AttendeeId"], qid, opt,
                             1 if self.db.execute("SELECT SelectionType FROM PollQuestion WHERE Id = ?", (qid,)).fetchone()[0] == 1 else 0))
            self.db.execute("INSERT INTO PollVote (UserId, PollId, QuestionId, OptionId, Data, ObjectType, InstanceId, Modified) "
                            "VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                            (user["AttendeeId"], poll_id, qid, opt, v.get("Data"), int(v.get("ObjectType") or obj_type),
                             int(v.get("InstanceId") or obj_inst), self.stamp()))
            last_q = qid
            count += 1
        return poll_id, last_q, count

    def submit_feedback(self, req):
        user = req.require_user()
        qnr = int(req.param("questionnaireId") or 0)
        poll = self.db.execute("SELECT Id FROM Poll WHERE Id = ? OR QnrId = ?", (qnr, qnr)).fetchone()
        poll_id, last_q, count = self.store_votes(user, poll["Id"] if poll else 0, as_list(req.param("votes")),
                                                  int(req.param("objectType") or 0), int(req.param("objectInst") or 0))
        if not count:
            raise ServiceError(-1, "No answer was given.")
        self.touch_poll(poll_id)
        return self.poll_result(poll_id, last_q, "Thank you for your feedback.")

    def submit_live_feedback(self, req):
        user = req.require_user()
        qid = int(req.param("questionId") or 0)
        q = self.db.execute("SELECT PollId FROM PollQuestion WHERE Id = ?", (qid,)).fetchone()
        if q is None:
            raise ServiceError(-1, "Question %d does not exist." % qid)
        # the live votes are the chosen options' orders (the option buttons 1..9, ADDPollView.getLiveVotes)
        votes = []
        for v in as_list(req.param("liveVotes")):
            opt = self.db.execute("SELECT Id FROM PollOption WHERE QuestionId = ? AND OptionOrder = ?",
                                  (qid, int(v) if str(v).lstrip("-").isdigit() else 0)).fetchone()
            if opt is None:
                raise ServiceError(-1, "Question %d has no option %s." % (qid, v))
            votes.append({"QuestionId": qid, "OptionId": opt["Id"]})
        poll_id, last_q, count = self.store_votes(user, q["PollId"], votes)
        if not count:
            raise ServiceError(-1, "No answer was given.")
        self.touch_poll(poll_id)
        return self.poll_result(poll_id, qid, "Thank you for voting.")

    def touch_poll(self, poll_id):
        self.db.execute("UPDATE Poll SET Modified = ? WHERE Id = ?", (self.stamp(), poll_id))

    def mail(self, user, to, subject, body):
        if not to or "@" not in to:
            raise ServiceError(-1, "Please enter a valid e-mail address.")
        self.db.execute("INSERT INTO Outbox (UserId, ToAddress, Subject, Body, Created) VALUES (?, ?, ?, ?, ?)",
                        (user["AttendeeId"], to, subject, body, self.stamp()))

    def items_of(self, inst):
        """The records of an instanceData parameter as lists of their values."""
        out = []
        for rec in as_list((as_dict(inst) or {}).get("RecordList")):
            rec = as_dict(rec)
            if rec is not None:
                out.append([as_text((as_dict(p) or {}).get("Value")) for p in as_list(rec.get("DataList"))])
        return out

    def email_tote_bag(self, req):
        user = req.require_user()
        items = self.items_of(req.param("instanceData"))
        if not items:
            return self.op_result(-1, 0, "No documents found in your tote bag.")
        body = "\n".join(" - ".join(v for v in vals if v) for vals in items)
        to = (req.param("email") or user["UserName"]).strip()
        self.mail(user, to, "My tote bag", body)
        return self.op_result(0, len(items), "Your tote bag (%d documents) has been e-mailed to %s." % (len(items), to))

    def email_all_from_my_meeting(self, req):
        user = req.require_user()
        items = self.items_of(req.param("instanceData"))
        body = "\n".join(" - ".join(v for v in vals if v) for vals in items)
        self.mail(user, (req.param("email") or user["UserName"]).strip(), "My meeting", body)
        return self.op_result(0, len(items), "The items have been e-mailed.")

    def forward_sync(self, req):
        user = req.require_user()
        inst = as_dict(req.param("instanceData")) or {}
        results = []
        for objrec in as_list(inst.get("RecordList")):
            objrec = as_dict(objrec) or {}
            ot = int(objrec.get("ObjectType") or 0)
            o = self.sync_objects.get(ot)
            fwd = (o or {}).get("forwardSync")
            if not fwd:
                raise ServiceError(-1, "Object type %d is not forward synchronised." % ot)
            if fwd.get("votes"):
                results.append(self.forward_sync_votes(user, ot, objrec))
                continue
            done = []
            for rec in as_list(objrec.get("RecordList")):
                rec = as_dict(rec) or {}
                vals = dict(((as_dict(p) or {}).get("Path") or "", (as_dict(p) or {}).get("Value"))
                            for p in as_list(rec.get("DataList")))
                row = dict((col, vals.get(col)) for col in fwd["columns"] if col in vals)
                row[o["ownerColumn"]] = user["AttendeeId"]
                row["Modified"] = self.stamp()
                key = o["key"][0]
                if str(vals.get("Deleted") or "0") == "1":
                    self.db.execute("DELETE FROM %s WHERE %s = ? AND %s = ?" % (o["serverTable"], key, o["ownerColumn"]),
                                    (row.get(key), user["AttendeeId"]))
                    self.db.execute("INSERT INTO Deleted (ObjectType, Id, UserId, Modified) VALUES (?, ?, ?, ?)",
                                    (ot, row.get(key), user["AttendeeId"], self.stamp()))
                else:
                    self.db.execute("INSERT OR REPLACE INTO %s (%s) VALUES (%s)" % (o["serverTable"], ", ".join(row),
                                                                                  ", ".join("?" * len(row))), list(row.values()))
                done.append({"InstanceId": int(row.get(key) or 0), "ObjectType": ot,
                             "DataList": [{"Id": -1, "Path": key, "Value": as_text(row.get(key))}]})
            results.append({"InstanceId": 0, "ObjectType": ot, "DataList": [], "RecordList": done})
        return {"InstanceId": 0, "ObjectType": 0, "DataList": [], "RecordList": results}

    def forward_sync_votes(self, user, ot, objrec):
        """The poll answers a device kept (QnResult rows, by column name) stored as the user's votes."""
        votes = []
        for rec in as_list(objrec.get("RecordList")):
            vals = dict(((as_dict(p) or {}).get("Path") or "", (as_dict(p) or {}).get("Value"))
                        for p in as_list((as_dict(rec) or {}).get("DataList")))
            votes.append(vals)
        poll_id, last_q, count = self.store_votes(user, 0, votes)
        if count:
            self.touch_poll(poll_id)
        return {"InstanceId": 0, "ObjectType": ot, "DataList": [], "RecordList": []}

    def get_event_store(self, req):
        # the packaged store is the event's store; no newer one is offered for download
        eid = int(req.param("eventId") or 0)
        if eid != self.master_event_id:
            return self.op_result(-1, eid, "Event %d is not on this server." % eid)
        return self.op_result(0, eid, "", "")

    def get_virtual_meeting_url(self, req):
        req.require_user()
        iid = int(req.param("instanceId") or 0)
        row = self.db.execute("SELECT Id, MeetingUrl FROM Agenda WHERE Id = ?", (iid,)).fetchone()
        if row is None or not row["MeetingUrl"]:
            raise ServiceError(-1, "This session has no virtual meeting.")
        return {"InstanceId": iid, "ObjectType": 23003, "DataList": [{"Id": 2300799, "Path": "", "Value": row["MeetingUrl"]}],
                "RecordList": []}

    def verify_purchase(self, req):
        # store payment stand-in: the purchase is recorded unverified (Status 0) and the answer is 1 (not
        # verified), so the subscription stays unpaid (filter 12001332)
        self.db.execute("INSERT INTO Purchase (UserId, DeviceId, ProductId, TransactionId, Status, Modified) "
                        "VALUES (?, ?, ?, ?, 0, ?)",
                        (int(req.param("userId") or 0), str(req.param("deviceId") or req.device),
                         str(req.param("productId") or ""), str(req.param("transactionId") or ""), self.stamp()))
        return 1

    # ------------------------------------------------------------------ server-defined actions

    def server_action(self, req):
        """ServiceUrl/MethodName of an action in actions.json (mode 2): its SQL runs with the instance
        id (@Pm1), the instance's values (@Pm2..) and the user (@ctx); returns a DAOOpResult."""
        for a in self.actions:
            if a.get("mode") == 2 and a.get("serviceUrl", "").split("/")[-1] == req.service + ".asmx" \
                    and a.get("method") == req.method:
                break
        else:
            return None
        user = req.require_user()
        inst = as_dict(req.param("instanceData"))
        if inst is not None:
            iid = int(inst.get("InstanceId") or 0)
            values = [as_text((as_dict(p) or {}).get("Value")) for p in as_list(inst.get("DataList"))]
        elif req.param("instanceIds") is not None:
            ids = [int(i) for i in as_list(req.param("instanceIds"))]
            iid, values = (ids[0] if ids else 0), [str(i) for i in ids]
        else:
            iid, values = int(req.param("instanceId") or 0), []
        conditions = dict((i + 1, v) for i, v in enumerate([str(iid)] + values))
        check = a.get("check")
        if check:
            sql, args = self.filter_sql(check["sql"], conditions, user["AttendeeId"])
            if self.db.execute(sql, args).fetchone() is None:
                return self.op_result(-1, iid, check["message"])
        stamp = self.stamp()
        for stmt in a.get("sql", []):
            sql, args = self.filter_sql(stmt.replace("@stamp", str(stamp)), conditions, user["AttendeeId"])
            self.db.execute(sql, args)
        return self.op_result(0, iid, a.get("message", ""))

    # ------------------------------------------------------------------ dispatch

    def call(self, service, method, body, base_url=""):
        req = Request(self, service, method, body, base_url)
        with self.lock:
            try:
                handler = self.handlers.get(method)
                obj = None
                if handler is not None:
                    obj = handler(req)
                else:
                    obj = self.server_action(req)
                    if obj is None:
                        raise ServiceError(-1, "%s.asmx/%s is not provided by this server." % (service, method))
                self.db.commit()
                return {"__type": OP_TYPE, "Ret": 0, "Msg": "", "Obj": obj}
            except ServiceError as e:
                self.db.rollback()
                return {"__type": OP_TYPE, "Ret": e.ret, "Msg": e.msg, "Obj": None}
            except Exception as e:  # a failure inside the stand-in is reported as the server's error
                self.db.rollback()
                sys.stderr.write("%s.asmx/%s failed: %r\n" % (service, method, e))
                return {"__type": OP_TYPE, "Ret": -1, "Msg": "Server error in %s: %s" % (method, e), "Obj": None}

    def get_file(self, path):
        """Bytes and content type of a GET path, or None."""
        path = urllib.parse.unquote(path.split("?", 1)[0]).lstrip("/")
        if "files/" in path and not path.startswith("files/"):
            path = path[path.index("files/"):]
        m = re.match(r"files/uploads/(\d+)/", path)
        if m:
            with self.lock:
                row = self.db.execute("SELECT FileName, Data FROM Upload WHERE Id = ?", (int(m.group(1)),)).fetchone()
            if row is None:
                return None
            return bytes(row["Data"]), self.content_type(row["FileName"])
        if path.lower().startswith("pollresult.aspx"):
            return None
        name = os.path.normpath(path)
        if name.startswith("..") or os.path.isabs(name):
            return None
        full = os.path.join(self.data_dir, name)
        if os.path.isfile(full):
            with open(full, "rb") as f:
                return f.read(), self.content_type(full)
        if name in self.images:
            return png_bytes(name), "image/png"
        return None

    def poll_result_page(self, query):
        q = urllib.parse.parse_qs(query)
        try:
            pid = int((q.get("pollid") or ["0"])[0])
        except ValueError:
            return None
        with self.lock:
            poll = self.db.execute("SELECT Name FROM Poll WHERE Id = ?", (pid,)).fetchone()
            if poll is None:
                return None
            parts = ["<html><body><h2>%s</h2>" % poll["Name"]]
            for qu in self.db.execute("SELECT Id, Text FROM PollQuestion WHERE PollId = ? ORDER BY QuestionOrder", (pid,)):
                parts.append("<h3>%s</h3><ul>" % qu["Text"])
                for o in self.db.execute("SELECT o.Text, (SELECT COUNT(*) FROM PollVote v WHERE v.OptionId = o.Id) AS Cnt "
                                         "FROM PollOption o WHERE o.QuestionId = ? ORDER BY o.OptionOrder", (qu["Id"],)):
                    parts.append("<li>%s: %d</li>" % (o["Text"], o["Cnt"]))
                parts.append("</ul>")
        parts.append("</body></html>")
        return "".join(parts).encode("utf-8"), "text/html; charset=utf-8"

    def activity_feed_page(self, query):
        """The activity feed as the HTML view shows it: the posts, newest first, and the links
        (activityfeedcapture: / activityfeedchoose:) the app turns into a new post; without a valid token
        the page offers the sign-in link (activityfeedlogin:)."""
        token = (urllib.parse.parse_qs(query).get("token") or [""])[0]
        esc = lambda t: (t or "").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        with self.lock:
            user = self.session_user(token) if token else None
            parts = ["<html><head><meta name='viewport' content='width=device-width'></head><body>",
                     "<h2>Activity Feed</h2>"]
            if user is None:
                parts.append("<p><a id='login' href='activityfeedlogin:'>Sign in to post</a></p>")
            else:
                parts.append("<p><a id='capture' href='activityfeedcapture:'>Take a picture</a> | "
                             "<a id='choose' href='activityfeedchoose:'>Choose a picture</a></p>")
            for p in self.db.execute("SELECT p.Id, p.Text, p.Image, IFNULL(a.FirstName || ' ' || a.LastName, '') AS Author "
                                     "FROM ActivityPost p LEFT JOIN Attendee a ON a.Id = p.AttendeeId ORDER BY p.Id DESC"):
                parts.append("<div class='post' id='post%d'><b>%s</b><p>%s</p>%s</div>"
                             % (p["Id"], esc(p["Author"]), esc(p["Text"]),
                                "<img src='%s' width='120'>" % esc(p["Image"]) if p["Image"] else ""))
        parts.append("</body></html>")
        return "".join(parts).encode("utf-8"), "text/html; charset=utf-8"

    @staticmethod
    def content_type(name):
        ext = name.rsplit(".", 1)[-1].lower()
        return {"png": "image/png", "jpg": "image/jpeg", "jpeg": "image/jpeg", "gif": "image/gif",
                "pdf": "application/pdf", "html": "text/html; charset=utf-8", "htm": "text/html; charset=utf-8",
                "mp4": "video/mp4", "svg": "image/svg+xml", "txt": "text/plain; charset=utf-8"}.get(ext, "application/octet-stream")


class Handler(BaseHTTPRequestHandler):
    backend = None
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        if os.environ.get("BACKEND_LOG"):
            sys.stderr.write("%s %s\n" % (self.address_string(), fmt % args))

    def send(self, code, body, ctype):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length else b""
        m = re.match(r"^/(?:.*/)?([A-Za-z0-9_]+)\.asmx/([A-Za-z0-9_]+)/?(?:\?.*)?$", self.path)
        if m is None:
            self.send(404, b"Not found", "text/plain")
            return
        try:
            body = json.loads(raw.decode("utf-8")) if raw.strip() else {}
        except ValueError:
            self.send(400, b"Invalid JSON", "text/plain")
            return
        d = self.backend.call(m.group(1), m.group(2), body, self.base_url())
        if os.environ.get("BACKEND_LOG"):
            sys.stderr.write("POST %s.asmx/%s -> Ret %s %s\n" % (m.group(1), m.group(2), d["Ret"], d["Msg"]))
        self.send(200, json.dumps({"d": d}).encode("ascii"), "application/json; charset=utf-8")

    def base_url(self):
        return "http://" + (self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_address[1])

    def do_GET(self):
        path, _, query = self.path.partition("?")
        if path.lower().endswith("/pollresult.aspx"):
            found = self.backend.poll_result_page(query)
        elif path.lower().endswith("/activityfeed.aspx"):
            found = self.backend.activity_feed_page(query)
        else:
            found = self.backend.get_file(path)
        if found is None:
            self.send(404, b"Not found", "text/plain")
        else:
            self.send(200, found[0], found[1])

    do_HEAD = do_GET


def main():
    parser = argparse.ArgumentParser(description=__doc__.split("\n")[0])
    parser.add_argument("--port", type=int, default=0, help="port to listen on (0: any free port)")
    parser.add_argument("--data", default=os.path.join(HERE, "data"), help="folder of the sample event")
    args = parser.parse_args()
    Handler.backend = Backend(args.data)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True
    sys.stdout.write("READY %d\n" % server.server_address[1])
    sys.stdout.flush()
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
