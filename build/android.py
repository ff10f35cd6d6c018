"""Puts the AARs' classes on the class paths and makes R with Debian's aapt (v1).

Run by the build (antrun, generate-sources) with the project's folder as its argument:
  - main AARs: classes.jar and libs/*.jar into target/aar/classes (for kotlinc) and target/classes;
  - test AARs: their classes into target/test-classes;
  - app resources plus the AARs' resources, rewritten where aapt v1 rejects newer syntax,
    linked into target/resources.ap_ with an R.java per package in target/generated-sources/r;
  - com/android/tools/test_config.properties, where Robolectric finds manifest and resources.
"""
import glob
import io
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
FRAMEWORK_API = 29
PACKAGE = "de.raldarel.android"

base = os.path.abspath(sys.argv[1])
target = os.path.join(base, "target")
aar_dir = os.path.join(target, "aar")
classes = os.path.join(aar_dir, "classes")
res_root = os.path.join(aar_dir, "res")


def extract_classes(aar, into):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                with zipfile.ZipFile(io.BytesIO(z.read(name))) as jar:
                    for entry in jar.namelist():
                        if not entry.endswith("/") and not re.match(r"META-INF/.*\.(SF|RSA|DSA)$", entry):
                            jar.extract(entry, into)


def manifest_package(aar):
    with zipfile.ZipFile(aar) as z:
        text = z.read("AndroidManifest.xml").decode("utf-8")
    return re.search(r'package="([^"]+)"', text).group(1)


def too_new(folder):
    version = re.search(r"-v(\d+)$", folder)
    return version is not None and int(version.group(1)) > FRAMEWORK_API


def framework_attrs():
    dump = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"android:attr/(\w+): flags=0x40000000", dump))


def drop_new_attrs(text, known, missing):
    """Attributes newer than the framework: styleables keep them as a local attr android_X (so the
    libraries' R.styleable fields stay), styles and XML files lose them."""
    def styleable_attr(match):
        if match.group(1) in known:
            return match.group(0)
        missing.add(match.group(1))
        return '<attr name="android_' + match.group(1) + '"'
    text = re.sub(r'<attr name="android:(\w+)"', styleable_attr, text)
    text = re.sub(r'\s*<item name="android:(\w+)">[^<]*</item>',
                  lambda m: m.group(0) if m.group(1) in known else "", text)
    return re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in known else "", text)


def rewrite_values(text, macros):
    text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
    text = re.sub(r"(<item type=\"id\"[^>]*?)\s*/?>\s*(</id>)?", r"\1/>", text)
    text = re.sub(r"<macro\s+name=\"[^\"]+\">[^<]*</macro>", "", text)
    text = re.sub(r'<attr\s+format="[^"]*"\s+name="android:', '<attr name="android:', text)
    text = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
    text = re.sub(r'<dimen\s+name="([^"]+)">([-\d.]+%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    return text


def rewrite(src, dest, macros, known, missing):
    for folder in os.listdir(src):
        if too_new(folder):
            continue
        for name in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, name)
            os.makedirs(os.path.join(dest, folder), exist_ok=True)
            if not name.endswith(".xml"):
                shutil.copy(path, os.path.join(dest, folder, name))
                continue
            text = open(path, encoding="utf-8").read()
            for macro, value in macros.items():
                text = text.replace("@macro/" + macro, value)
            if folder.startswith("values"):
                text = rewrite_values(text, macros)
            else:
                text = re.sub(r'"@id/', '"@+id/', text)
            text = drop_new_attrs(text, known, missing)
            open(os.path.join(dest, folder, name), "w", encoding="utf-8").write(text)


def macros_of(src):
    found = {}
    for path in glob.glob(os.path.join(src, "values*", "*.xml")):
        for name, value in re.findall(r'<macro\s+name="([^"]+)">([^<]*)</macro>', open(path, encoding="utf-8").read()):
            found[name] = value.strip()
    return found


def main():
    aars = sorted(glob.glob(os.path.join(aar_dir, "main", "*.aar")))
    stamp = os.path.join(aar_dir, "stamp")
    names = "\n".join(os.path.basename(a) for a in aars)
    if not os.path.exists(stamp) or open(stamp).read() != names:
        shutil.rmtree(classes, ignore_errors=True)
        shutil.rmtree(res_root, ignore_errors=True)
        known, missing = framework_attrs(), set()
        for aar in aars:
            extract_classes(aar, classes)
            name = os.path.basename(aar)[:-4]
            raw = os.path.join(aar_dir, "raw", name)
            with zipfile.ZipFile(aar) as z:
                for entry in z.namelist():
                    if entry.startswith("res/") and not entry.endswith("/"):
                        z.extract(entry, raw)
            if os.path.isdir(os.path.join(raw, "res")):
                rewrite(os.path.join(raw, "res"), os.path.join(res_root, name), macros_of(os.path.join(raw, "res")),
                        known, missing)
        os.makedirs(os.path.join(res_root, "_compat", "values"))
        with open(os.path.join(res_root, "_compat", "values", "attrs.xml"), "w") as out:
            out.write("<resources>\n")
            for name in sorted(missing):
                out.write('  <attr name="android_%s" format="reference|string|color|dimension|boolean|integer|float|fraction"/>\n' % name)
            out.write("</resources>\n")
        open(stamp, "w").write(names)
    shutil.copytree(classes, os.path.join(target, "classes"), dirs_exist_ok=True)
    test_classes = os.path.join(target, "test-classes")
    for aar in glob.glob(os.path.join(aar_dir, "test", "*.aar")):
        extract_classes(aar, test_classes)

    packages = []
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", os.path.join(base, "src/main/AndroidManifest.xml"), "-I", FRAMEWORK]
    app_res = os.path.join(base, "src/main/res")
    if os.path.isdir(app_res):
        command += ["-S", app_res]
    command += ["-S", os.path.join(res_root, "_compat")]
    for aar in aars:
        res = os.path.join(res_root, os.path.basename(aar)[:-4])
        if os.path.isdir(res):
            command += ["-S", res]
            packages.append(manifest_package(aar))
    r_dir = os.path.join(target, "generated-sources", "r")
    os.makedirs(r_dir, exist_ok=True)
    command += ["-J", r_dir, "--extra-packages", ":".join(sorted(set(packages))),
                "-F", os.path.join(target, "resources.ap_")]
    subprocess.run(command, check=True)

    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as out:
        out.write("android_merged_manifest=%s\n" % os.path.join(base, "src/main/AndroidManifest.xml"))
        out.write("android_resource_apk=%s\n" % os.path.join(target, "resources.ap_"))
        out.write("android_custom_package=%s\n" % PACKAGE)


main()
