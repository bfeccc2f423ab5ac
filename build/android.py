#!/usr/bin/env python3
"""The part of an Android build that Maven lacks, run by the pom at generate-sources (or by hand,
from the project root, after one `mvn initialize` has copied the AARs to target/aars):
- unpacks each AAR's classes.jar and libs/*.jar into target/classes (test-only AARs into target/test-classes),
  pointing the support-library names that picasso, pagerslidingtabstrip and the sticky-headers library still use
  at AndroidX (as Jetifier does);
- compiles the AARs' and the app's resources with Debian's aapt2 and links them against
  framework-res.apk into one table, target/aapt/app.ap_, writing com.zenmera.androidsharemobile.R
  (and com.cynolin.uao.R, the same numbers) into target/generated-sources/r;
- writes the R class of each library package from its AAR's R.txt, with the numbers of the link;
- merges the AARs' assets (an asset NAME.sql becomes the SQLite database NAME, built with its SQL) and tells Robolectric where the table, manifest and assets are;
- stages the compile set into target/compile-src, the build's source directory: the Java and Kotlin files
  of src/main/java and stubs/ that pom.xml's <excludes> don't leave out (kotlinc, which has no excludes,
  compiles the .kt files there first and reads the .java files beside them; javac follows).
"""
import fcntl, fnmatch, os, re, shutil, sqlite3, subprocess, sys, zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.zenmera.androidsharemobile"
EXTRA_PACKAGES = ["com.cynolin.uao"]
T = "target"
# support-library names some served AARs still use, and their AndroidX names
JETIFY = [(b"android/support/annotation/", b"androidx/annotation/"),
          (b"android/support/media/ExifInterface", b"androidx/exifinterface/media/ExifInterface"),
          (b"android/support/v4/util/LongSparseArray", b"androidx/collection/LongSparseArray"),
          (b"android/support/v4/view/PagerAdapter", b"androidx/viewpager/widget/PagerAdapter"),
          (b"android/support/v4/view/ViewPager", b"androidx/viewpager/widget/ViewPager"),
          (b"android/support/v7/widget/LinearLayoutManager", b"androidx/recyclerview/widget/LinearLayoutManager"),
          (b"android/support/v7/widget/RecyclerView", b"androidx/recyclerview/widget/RecyclerView")]


def jetify(data):
    """Rewrites the class names in a class file's constant pool (its UTF-8 entries)."""
    if b"android/support/" not in data:
        return data
    out, i = bytearray(data[:10]), 10
    count = int.from_bytes(data[8:10], "big")
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    k = 1
    while k < count:
        tag = data[i]
        if tag == 1:
            n = int.from_bytes(data[i + 1:i + 3], "big")
            text = data[i + 3:i + 3 + n]
            for old, new in JETIFY:
                text = text.replace(old, new)
            out += bytes([1]) + len(text).to_bytes(2, "big") + text
            i += 3 + n
        else:
            out += data[i:i + 1 + sizes[tag]]
            i += 1 + sizes[tag]
        k += 2 if tag in (5, 6) else 1
    return bytes(out + data[i:])


def unpack(aar, into, classes):
    stamp = os.path.join(into, ".stamp")
    if os.path.exists(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(aar):
        return
    shutil.rmtree(into, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(into)
    jars = [os.path.join(into, "classes.jar")]
    libs = os.path.join(into, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    for jar in jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for n in z.namelist():
                    if n != "META-INF/MANIFEST.MF" and not n.endswith("/"):
                        path = os.path.join(classes, n)
                        os.makedirs(os.path.dirname(path), exist_ok=True)
                        data = z.read(n)
                        with open(path, "wb") as f:
                            f.write(jetify(data) if n.endswith(".class") else data)
    open(stamp, "w").close()


def package_of(manifest):
    m = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read())
    return m.group(1) if m else None


def aapt2(*args):
    r = subprocess.run(["aapt2", *args], capture_output=True, text=True)
    if r.returncode:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit("aapt2 %s failed" % args[0])


def read_symbols(path):
    """R.txt lines: 'int type name value' or 'int[] styleable name { a, b }'."""
    out = []
    for line in open(path, encoding="utf-8"):
        parts = line.split(None, 3)
        if len(parts) == 4:
            out.append(parts)
    return out


def library_r(pkg, symbols, final):
    types = {}
    for kind, typ, name, _ in symbols:
        value = final.get((typ, name))
        if value is None:
            continue
        types.setdefault(typ, []).append((kind, name, value.strip()))
    lines = ["/* generated by build/android.py from the AAR's R.txt and the link's numbers */",
             "package %s;" % pkg, "", "public final class R {"]
    for typ in sorted(types):
        lines.append("  public static final class %s {" % typ)
        for kind, name, value in types[typ]:
            if kind == "int[]":
                lines.append("    public static final int[] %s = %s;" % (name, value))
            else:
                lines.append("    public static final int %s = %s;" % (name, value))
        lines.append("  }")
    lines.append("}")
    path = os.path.join(T, "generated-sources", "r", *pkg.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "w").write("\n".join(lines) + "\n")


def left_out(rel, patterns):
    for p in patterns:
        if p.endswith("/**") and rel.startswith(p[:-2]) or fnmatch.fnmatchcase(rel, p):
            return True
    return False


def stage_sources():
    patterns = re.findall(r"<exclude>(.*?)</exclude>", open("pom.xml", encoding="utf-8").read())
    out = os.path.join(T, "compile-src")
    wanted = set()
    for root in ("src/main/java", "stubs"):
        for d, _, files in os.walk(root):
            for f in files:
                rel = os.path.relpath(os.path.join(d, f), root)
                if f.endswith((".kt", ".java")) and not left_out(rel, patterns):
                    wanted.add(rel)
                    dest = os.path.join(out, rel)
                    src = os.path.join(d, f)
                    if not os.path.exists(dest) or os.path.getmtime(dest) != os.path.getmtime(src):
                        os.makedirs(os.path.dirname(dest), exist_ok=True)
                        shutil.copy2(src, dest)
    for d, _, files in os.walk(out):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), out)
            if rel not in wanted:
                os.remove(os.path.join(d, f))


def main():
    os.makedirs(T, exist_ok=True)
    lock = open(os.path.join(T, ".android.lock"), "w")
    fcntl.flock(lock, fcntl.LOCK_EX)
    main_dir, test_dir = os.path.join(T, "aars", "main"), os.path.join(T, "aars", "test")
    mains = sorted(os.listdir(main_dir)) if os.path.isdir(main_dir) else []
    tests = sorted(set(os.listdir(test_dir)) - set(mains)) if os.path.isdir(test_dir) else []
    libs = []
    for name in mains:
        into = os.path.join(T, "aar", name[:-4])
        unpack(os.path.join(main_dir, name), into, os.path.join(T, "classes"))
        libs.append(into)
    for name in tests:
        unpack(os.path.join(test_dir, name), os.path.join(T, "aar-test", name[:-4]), os.path.join(T, "test-classes"))

    work = os.path.join(T, "aapt")
    os.makedirs(work, exist_ok=True)
    inputs = []
    for lib in libs:
        res = os.path.join(lib, "res")
        if os.path.isdir(res) and os.listdir(res):
            z = os.path.join(work, os.path.basename(lib) + ".zip")
            if not os.path.exists(z):
                aapt2("compile", "--dir", res, "-o", z)
            inputs.append(z)
    app = os.path.join(work, "app.zip")
    if os.path.exists(app):
        os.remove(app)
    if os.path.isdir("src/main/res"):
        aapt2("compile", "--dir", "src/main/res", "-o", app)
        inputs.append(app)

    assets = os.path.join(T, "merged-assets")
    shutil.rmtree(assets, ignore_errors=True)
    os.makedirs(assets)
    for src in [os.path.join(lib, "assets") for lib in libs] + ["src/main/assets"]:
        if os.path.isdir(src):
            shutil.copytree(src, assets, dirs_exist_ok=True)
    for name in [n for n in os.listdir(assets) if n.endswith(".sql")]:
        script = os.path.join(assets, name)
        db = sqlite3.connect(script[:-4])
        db.executescript(open(script, encoding="utf-8").read())
        db.close()
        os.remove(script)

    gen = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    symbols = os.path.join(work, "R.txt")
    args = ["link", "-I", FRAMEWORK, "--manifest", "src/main/AndroidManifest.xml", "--auto-add-overlay",
            "--java", gen, "--output-text-symbols", symbols, "-o", os.path.join(work, "app.ap_"), "-A", assets]
    for pkg in EXTRA_PACKAGES:
        args += ["--extra-packages", pkg]
    for z in inputs:
        args += ["-R", z]
    aapt2(*args)

    final = {(typ, name): value for _, typ, name, value in read_symbols(symbols)}
    packages = {}
    for lib in libs:
        rtxt, manifest = os.path.join(lib, "R.txt"), os.path.join(lib, "AndroidManifest.xml")
        if os.path.exists(rtxt) and os.path.getsize(rtxt) and os.path.exists(manifest):
            pkg = package_of(manifest)
            if pkg and pkg not in (APP_PACKAGE, *EXTRA_PACKAGES):
                packages.setdefault(pkg, {}).update({(s[1], s[2]): s for s in read_symbols(rtxt)})
    for pkg, symbols in packages.items():
        library_r(pkg, symbols.values(), final)

    config = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\n" % os.path.abspath(os.path.join(work, "app.ap_")))
        f.write("android_merged_manifest=%s\n" % os.path.abspath("src/main/AndroidManifest.xml"))
        f.write("android_merged_assets=%s\n" % os.path.abspath(assets))
        f.write("android_custom_package=%s\n" % APP_PACKAGE)
    stage_sources()


if __name__ == "__main__":
    main()
