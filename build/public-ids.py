#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: every resource that exists under src/main/res and that the
pieces of R in the first commit (src/main/java/com/valletro/susl/R*.java) name gets the id those pieces
give it, so that numeric ids in the code keep their values. Run it after adding or removing a resource.
Debian's aapt insists that attr be the first type (0x7f01), where the pieces have anim; so attr and anim,
whose numeric ids no code names, are left to aapt."""
import glob, os, re, xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES = os.path.join(ROOT, "src/main/res")
OUT = os.path.join(RES, "values/public.xml")
VALUE_TAGS = {"string": "string", "color": "color", "array": "array", "string-array": "array",
              "integer-array": "array", "style": "style", "attr": "attr", "dimen": "dimen", "bool": "bool",
              "integer": "integer"}


def pieces():
    ids = {}
    for path in sorted(glob.glob(os.path.join(ROOT, "src/main/java/com/valletro/susl/R*.java"))):
        kind = None
        for line in open(path, encoding="utf-8"):
            m = re.search(r"class (\w+)", line)
            if m and m.group(1) != "R":
                kind = m.group(1)
            m = re.search(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;", line)
            if m and kind not in ("styleable", "attr", "anim"):
                ids[(kind, m.group(1))] = "0x%08x" % int(m.group(2), 0)
    return ids


def existing():
    found, plus = set(), set()
    for folder in os.listdir(RES):
        kind = folder.split("-")[0]
        for path in glob.glob(os.path.join(RES, folder, "*")):
            name = os.path.basename(path).split(".")[0]
            if kind == "values":
                if os.path.basename(path) == "public.xml":
                    continue
                for el in ET.parse(path).getroot().iter():
                    tag = "id" if el.tag == "item" and el.get("type") == "id" else VALUE_TAGS.get(el.tag)
                    if tag and el.get("name"):
                        found.add((tag, el.get("name").replace(".", "_")))
            else:
                found.add((kind, name))
                if path.endswith(".xml"):
                    for ref in re.findall(r'"@\+id/(\w+)"', open(path, encoding="utf-8").read()):
                        plus.add(("id", ref))
    return found, plus - found


def main():
    ids, (have, plus) = pieces(), existing()
    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<!-- Written by build/public-ids.py. -->", "<resources>"]
    for (kind, name), value in sorted(ids.items(), key=lambda e: e[1].lower()):
        # aapt (v1) needs attr as the first type (0x7f01), which the pieces give to anim: both float.
        if (kind, name) in plus:
            # aapt (v1) checks public ids before it compiles the files that declare "@+id/": define them here.
            lines.append(f'    <item type="id" name="{name}"/>')
        if ((kind, name) in have or (kind, name) in plus) and kind not in ("attr", "anim"):
            lines.append(f'    <public type="{kind}" name="{name}" id="{value.lower()}"/>')
    lines.append("</resources>")
    os.makedirs(os.path.dirname(OUT), exist_ok=True)
    with open(OUT, "w", encoding="utf-8") as f:
        f.write("\n".join(lines) + "\n")


if __name__ == "__main__":
    main()
