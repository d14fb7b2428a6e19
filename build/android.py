#!/usr/bin/env python3
"""Android steps of the Maven build: unzips the AARs' classes onto the class path and makes R with aapt.

Called by pom.xml in generate-sources: android.py <project dir> <target dir> <framework-res.apk>.
Runtime AARs go into target/classes, test-only ones into target/test-classes. Resources that Debian's
aapt v1 can't read are rewritten in the unzipped copies. androidx/recyclerview/R.java is the project's
own file: its dimen and id values are pinned with a public.xml, and that package gets no generated R.
"""
import glob, os, re, subprocess, sys, zipfile

project, target, framework = sys.argv[1:4]
work = os.path.join(target, "aar")
OWN_R = {"androidx.recyclerview"}


def unzip_classes(aar, into):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                jar = os.path.join(work, "jars", os.path.basename(aar) + "-" + os.path.basename(name))
                os.makedirs(os.path.dirname(jar), exist_ok=True)
                with open(jar, "wb") as f:
                    f.write(z.read(name))
                with zipfile.ZipFile(jar) as j:
                    for entry in j.namelist():
                        if entry.endswith((".class", ".kotlin_module")):
                            j.extract(entry, into)


def fix_values(text):
    text = re.sub(r"<id name=", '<item type="id" name=', text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
    text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", text)
    text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
    return text


def extract_res(aar):
    """Unzips an AAR's res/ (rewritten for aapt v1); returns (res dir or None, package)."""
    base = os.path.join(work, os.path.basename(aar)[:-4])
    with zipfile.ZipFile(aar) as z:
        manifest = z.read("AndroidManifest.xml").decode("utf-8")
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        names = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
        if not names:
            return None, package
        for n in names:
            z.extract(n, base)
    return os.path.join(base, "res"), package


def fix_res(res_dirs):
    macros = {}
    for res in res_dirs:
        for path in glob.glob(os.path.join(res, "values*", "*.xml")):
            with open(path, encoding="utf-8") as f:
                text = f.read()
            for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                macros[name] = value.strip()
    for res in res_dirs:
        for path in glob.glob(os.path.join(res, "*", "*.xml")):
            with open(path, encoding="utf-8") as f:
                text = f.read()
            new = text
            if "/values" in path.replace(os.sep, "/"):
                new = fix_values(new)
                new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", new)
            new = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], new)
            new = re.sub(r'\s+android:lStar="[^"]*"', "", new)
            if new != text:
                with open(path, "w", encoding="utf-8") as f:
                    f.write(new)


def ids_and_public(res_dirs, gen):
    """ids.xml for each @id/x that only stands as a reference; public.xml pinning androidx.recyclerview's R."""
    refs = set()
    for res in res_dirs:
        for path in glob.glob(os.path.join(res, "*", "*.xml")):
            with open(path, encoding="utf-8") as f:
                refs.update(re.findall(r'"@id/([A-Za-z0-9_]+)"', f.read()))
    os.makedirs(os.path.join(gen, "ids", "values"), exist_ok=True)
    with open(os.path.join(gen, "ids", "values", "ids.xml"), "w") as f:
        f.write("<resources>\n" + "".join(f'<item type="id" name="{n}"/>\n' for n in sorted(refs)) + "</resources>\n")
    with open(os.path.join(project, "src/main/java/androidx/recyclerview/R.java"), encoding="utf-8") as f:
        own = f.read()
    public = []
    for kind in ("dimen", "id"):
        block = re.search(r"class %s \{(.*?)\}" % kind, own, re.S).group(1)
        for name, value in re.findall(r"int (\w+) = (\d+);", block):
            public.append(f'<public type="{kind}" name="{name}" id="0x{int(value):08x}"/>\n')
    os.makedirs(os.path.join(gen, "public", "values"), exist_ok=True)
    with open(os.path.join(gen, "public", "values", "public.xml"), "w") as f:
        f.write("<resources>\n" + "".join(public) + "</resources>\n")


def main():
    runtime = sorted(glob.glob(os.path.join(target, "aars", "runtime", "*.aar")))
    test_only = [a for a in sorted(glob.glob(os.path.join(target, "aars", "test", "*.aar")))
                 if os.path.basename(a) not in {os.path.basename(r) for r in runtime}]
    for aar in runtime:
        unzip_classes(aar, os.path.join(target, "classes"))
    for aar in test_only:
        unzip_classes(aar, os.path.join(target, "test-classes"))
    res_dirs, packages = [], []
    for aar in runtime:
        res, package = extract_res(aar)
        if res:
            res_dirs.append(res)
        if package not in OWN_R and package not in packages:
            packages.append(package)
    fix_res(res_dirs)
    gen = os.path.join(work, "generated")
    own_res = os.path.join(project, "src/main/res")
    ids_and_public(res_dirs + [own_res], gen)
    r_dir = os.path.join(target, "generated-sources", "r")
    os.makedirs(r_dir, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "--max-res-version", "29", "-M", os.path.join(project, "src/main/AndroidManifest.xml"),
           "-I", framework, "-J", r_dir, "-F", os.path.join(target, "resources.ap_"),
           "--extra-packages", ":".join(packages), "-S", os.path.join(gen, "public")]
    if os.path.isdir(own_res):
        cmd += ["-S", own_res]
    for res in res_dirs:
        cmd += ["-S", res]
    cmd += ["-S", os.path.join(gen, "ids")]
    assets = os.path.join(project, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    subprocess.run(cmd, check=True)


main()
