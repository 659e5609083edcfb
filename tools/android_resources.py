#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for; called by the poms.

  unpack LIBS_TARGET
      For each AAR that libs/pom.xml copied to LIBS_TARGET/aar-files: merge its classes (classes.jar and
      libs/*.jar) into LIBS_TARGET/android-libs.jar (support-library names turned into androidx ones), and put its manifest and its res/ folder, made readable
      for Debian's aapt (API 29 and the old resource syntax), in LIBS_TARGET/aar/NAME/.
  aapt ROOT APP_TARGET LIBS_TARGET
      Runs aapt over the app's ROOT/src/main/res and every AAR's res: writes one R.java per package (the
      app's three packages and each AAR's) to APP_TARGET/generated-sources/r and the binary resources that
      Robolectric reads to APP_TARGET/resources.ap_.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

APP_PACKAGES = ["com.lanvanor.hidefilelibrary", "com.tormetra.publiccode"]
# What Jetifier does for a library built on the old support library (SmartRefreshLayout 2.x as served): its classes
# name the androidx classes instead.
JETIFY = {
    "android/support/annotation/": "androidx/annotation/",
    "android/support/design/widget/AppBarLayout": "com/google/android/material/appbar/AppBarLayout",
    "android/support/design/widget/CoordinatorLayout": "androidx/coordinatorlayout/widget/CoordinatorLayout",
    "android/support/v4/content/ContextCompat": "androidx/core/content/ContextCompat",
    "android/support/v4/view/NestedScrolling": "androidx/core/view/NestedScrolling",
    "android/support/v4/view/ScrollingView": "androidx/core/view/ScrollingView",
    "android/support/v4/view/ViewCompat": "androidx/core/view/ViewCompat",
    "android/support/v4/view/ViewPager": "androidx/viewpager/widget/ViewPager",
    "android/support/v4/widget/NestedScrollView": "androidx/core/widget/NestedScrollView",
    "android/support/v7/widget/RecyclerView": "androidx/recyclerview/widget/RecyclerView",
}
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def keep_dir(name):
    """Drops resource folders that aapt can't read or that the app doesn't need: qualifiers above API 29
    and translations of the libraries' own texts."""
    version = re.search(r"-v(\d+)", name)
    if version and int(version.group(1)) > 29:
        return False
    return not re.match(r"values-(b\+|[a-z]{2}(-r[A-Z]{2})?$)", name)


def old_syntax(text, macros, layout):
    """Rewrites the forms that only aapt2 knows into ones that aapt reads."""
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", text)
    for _ in range(3):
        text = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], text)
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    # android:lStar (API 31) is unknown to API 29: an attribute of the same field name keeps R complete.
    text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
    if layout:
        text = text.replace('"@id/', '"@+id/')

    def dedupe(match):
        seen, out = set(), []
        for line in match.group(0).split("\n"):
            attr = re.search(r'<attr name="([^"]+)"', line)
            if attr and attr.group(1) in seen and "/>" in line:
                continue
            if attr:
                seen.add(attr.group(1))
            out.append(line)
        return "\n".join(out)

    return re.sub(r"<declare-styleable.*?</declare-styleable>", dedupe, text, flags=re.S)


def jetify(data):
    """Renames support-library classes in a class file's constant pool (its UTF-8 entries) to their androidx names."""
    if b"android/support/" not in data:
        return data
    out, i = bytearray(data[:10]), 10
    count = int.from_bytes(data[8:10], "big")
    slot = 1
    while slot < count:
        tag = data[i]
        if tag == 1:
            length = int.from_bytes(data[i + 1:i + 3], "big")
            text = data[i + 3:i + 3 + length]
            for old, new in JETIFY.items():
                text = text.replace(old.encode(), new.encode())
            out += bytes([1]) + len(text).to_bytes(2, "big") + text
            i += 3 + length
        else:
            size = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}[tag]
            out += data[i:i + 1 + size]
            i += 1 + size
            slot += 1 if tag in (5, 6) else 0
        slot += 1
    return bytes(out + data[i:])


def unpack(libs_target):
    out_dir = os.path.join(libs_target, "aar")
    shutil.rmtree(out_dir, ignore_errors=True)
    seen = set()
    with zipfile.ZipFile(os.path.join(libs_target, "android-libs.jar"), "w", zipfile.ZIP_DEFLATED) as merged:
        for aar in sorted(glob.glob(os.path.join(libs_target, "aar-files", "*.aar"))):
            name = os.path.basename(aar)[:-4]
            with zipfile.ZipFile(aar) as z:
                for entry in z.namelist():
                    if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                        with zipfile.ZipFile(z.open(entry)) as classes:
                            for item in classes.infolist():
                                if item.is_dir() or item.filename in seen or item.filename.startswith("META-INF/"):
                                    continue
                                seen.add(item.filename)
                                data = classes.read(item)
                                if item.filename.endswith(".class") and not item.filename.startswith("android/"):
                                    data = jetify(data)
                                merged.writestr(item.filename, data)
                res = [e for e in z.namelist() if e.startswith("res/") and not e.endswith("/")]
                if not res:
                    continue
                target = os.path.join(out_dir, name)
                os.makedirs(target)
                with open(os.path.join(target, "AndroidManifest.xml"), "wb") as f:
                    f.write(z.read("AndroidManifest.xml"))
                macros = {}
                for entry in res:
                    if entry.startswith("res/values") and entry.endswith(".xml"):
                        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', z.read(entry).decode("utf-8")):
                            macros[m.group(1)] = m.group(2).strip()
                for entry in res:
                    folder = entry.split("/")[1]
                    if not keep_dir(folder):
                        continue
                    path = os.path.join(target, entry)
                    os.makedirs(os.path.dirname(path), exist_ok=True)
                    data = z.read(entry)
                    if entry.endswith(".xml"):
                        data = old_syntax(data.decode("utf-8"), macros, folder.startswith("layout")).encode("utf-8")
                    with open(path, "wb") as f:
                        f.write(data)


def aapt(basedir, app_target, libs_target):
    gen = os.path.join(app_target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    args = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-J", gen,
            "-M", os.path.join(basedir, "src", "main", "AndroidManifest.xml"),
            "-S", os.path.join(basedir, "src", "main", "res"),
            "-I", FRAMEWORK, "-F", os.path.join(app_target, "resources.ap_")]
    packages = list(APP_PACKAGES)
    for lib in sorted(glob.glob(os.path.join(libs_target, "aar", "*"))):
        args += ["-S", os.path.join(lib, "res")]
        manifest = open(os.path.join(lib, "AndroidManifest.xml"), encoding="utf-8").read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    args += ["--extra-packages", ":".join(packages)]
    subprocess.run(args, check=True)
    # The javadoc aapt writes is nine tenths of R.java: drop it so that javac reads less.
    for r in glob.glob(os.path.join(gen, "**", "R.java"), recursive=True):
        text = open(r, encoding="utf-8").read()
        text = re.sub(r"/\*.*?\*/", "", text, flags=re.S)
        open(r, "w", encoding="utf-8").write("\n".join(l for l in text.split("\n") if l.strip()))


if __name__ == "__main__":
    if sys.argv[1] == "unpack":
        unpack(sys.argv[2])
    else:
        aapt(sys.argv[2], sys.argv[3], sys.argv[4])
