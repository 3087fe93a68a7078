#!/usr/bin/env python3
"""Build step run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied,
makes R with Debian's aapt and writes one view binding class per layout into the databinding
package of the module that owns the layout."""
import glob, os, re, shutil, subprocess, zipfile
import xml.etree.ElementTree as ET

T = "target"
GEN = T + "/generated-sources"
ANDROID = "{http://schemas.android.com/apk/res/android}"
# Each res folder belongs to one module; its layouts get bindings in that module's package.
MODULES = {
    "src/main/res": "com.example.app",
    "src/main/res-shige": "com.example.module.shige",
    "src/main/res-xuexijihua": "com.example.module.xuexijihua",
    "src/main/res-setting2": "com.example.module.setting2",
    "src/main/res-home": "com.lansadex.module_home",
}


def fix_values(res):
    """aapt 1 reads neither <id name=...> nor android: attributes re-declared with a format."""
    for path in glob.glob(res + "/values*/*.xml"):
        text = open(path, encoding="utf-8").read()
        new = re.sub(r"<id name=", '<item type="id" name=', text).replace("</id>", "</item>")
        new = re.sub(r'(<attr name="android:[^"]*")\s+format="[^"]*"', r"\1", new)
        if new != text:
            open(path, "w", encoding="utf-8").write(new)


def unpack(kind, classes, res_dirs, packages, skip=()):
    names = sorted(os.listdir(f"{T}/aar/{kind}"))
    for name in names:
        if name in skip:
            continue
        out = f"{T}/aar/unpacked/{name[:-4]}"
        shutil.rmtree(out, ignore_errors=True)
        zipfile.ZipFile(f"{T}/aar/{kind}/{name}").extractall(out)
        for jar in glob.glob(out + "/classes.jar") + glob.glob(out + "/libs/*.jar"):
            zipfile.ZipFile(jar).extractall(classes)
        if glob.glob(out + "/res/*"):
            fix_values(out + "/res")
            res_dirs.append(out + "/res")
            packages.append(ET.parse(out + "/AndroidManifest.xml").getroot().get("package"))
    return names


def view_class(tag):
    if "." in tag:
        return tag
    return ("android.view." if tag in ("View", "ViewStub", "SurfaceView", "TextureView") else "android.widget.") + tag


def write_binding(package, layout):
    name = os.path.basename(layout)[:-4]
    cls = "".join(p.capitalize() for p in name.split("_")) + "Binding"
    root = ET.parse(layout).getroot()
    fields = []
    for el in root.iter():
        ref = el.get(ANDROID + "id", "")
        if ref.startswith("@+id/") or ref.startswith("@id/"):
            field = re.sub(r"_(\w)", lambda m: m.group(1).upper(), ref.split("/")[1])
            fields.append((view_class(el.tag), field, ref.split("/")[1]))
    root_type = view_class(root.tag)
    lines = [f"package {package}.databinding;", "",
             f"public final class {cls} implements androidx.viewbinding.ViewBinding {{",
             f"    private final {root_type} rootView;"]
    lines += [f"    public final {t} {f};" for t, f, _ in fields]
    lines += [f"    private {cls}(android.view.View root) {{", f"        rootView = ({root_type}) root;"]
    lines += [f"        {f} = root.findViewById({package}.R.id.{i});" for _, f, i in fields]
    lines += ["    }",
              f"    @Override public {root_type} getRoot() {{ return rootView; }}",
              f"    public static {cls} inflate(android.view.LayoutInflater inflater) {{ return inflate(inflater, null, false); }}",
              f"    public static {cls} inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attach) {{",
              f"        android.view.View root = inflater.inflate({package}.R.layout.{name}, parent, false);",
              "        if (attach) parent.addView(root);",
              "        return bind(root);", "    }",
              f"    public static {cls} bind(android.view.View root) {{ return new {cls}(root); }}", "}", ""]
    out = f"{GEN}/viewbinding/{package.replace('.', '/')}/databinding/{cls}.java"
    os.makedirs(os.path.dirname(out), exist_ok=True)
    open(out, "w", encoding="utf-8").write("\n".join(lines))


def main():
    for d in ("r", "r-lib", "r-all", "viewbinding"):
        shutil.rmtree(f"{GEN}/{d}", ignore_errors=True)
    res_dirs, packages = list(MODULES), list(MODULES.values())[1:]
    main_aars = unpack("main", T + "/classes", res_dirs, packages)
    unpack("test", T + "/test-classes", [], [], skip=main_aars)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id",
           "-M", "src/main/AndroidManifest.xml", "-A", "src/main/assets",
           "-I", "/usr/share/android-framework-res/framework-res.apk",
           "-J", GEN + "/r-all", "-F", T + "/app.ap_", "--extra-packages", ":".join(packages)]
    for res in res_dirs:
        cmd += ["-S", res]
    os.makedirs(GEN + "/r-all", exist_ok=True)
    subprocess.run(cmd, check=True)
    # The project's own R classes go to kotlinc too; the libraries' (large) to javac alone.
    for r in glob.glob(GEN + "/r-all/**/R.java", recursive=True):
        package = os.path.relpath(os.path.dirname(r), GEN + "/r-all").replace(os.sep, ".")
        dest = f"{GEN}/{'r' if package in MODULES.values() else 'r-lib'}/{package.replace('.', '/')}"
        os.makedirs(dest, exist_ok=True)
        shutil.move(r, dest + "/R.java")
    for res, package in MODULES.items():
        for layout in glob.glob(res + "/layout/*.xml"):
            write_binding(package, layout)


if __name__ == "__main__":
    main()
