#!/usr/bin/env python3
"""Build step of build/android-deps (run by exec-maven-plugin in generate-sources).

Maven puts no AAR on a class path, so this step:
 1. unzips each AAR's classes.jar and libs/*.jar (target/aars, copied there by maven-dependency-plugin)
    into target/classes, which the android-deps jar then carries;
 2. copies each AAR's res/ with the changes that Debian's aapt (v1, linked against the API 29
    framework-res.apk) needs: aapt2-era syntax written the aapt v1 way, framework names newer than
    API 29 renamed to local attributes or dropped (every change is logged in target/aar-res-changes.log);
 3. runs aapt on the app's manifest and res/ plus all AAR res, writing R.java for the app's packages
    and every AAR package into target/generated-sources/r and the resource table target/resources.ap_;
 4. writes com/android/tools/test_config.properties for Robolectric.
ARouter's classes still name the old support library (android.support.v4.app.ActivityCompat, ...), which
Gradle's jetifier would rewrite to AndroidX; step 1 does that rewrite for them (see SUPPORT_TO_ANDROIDX).
Usage: aars.py <target dir> <src/main dir> <framework-res.apk>
"""
import os, re, shutil, struct, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

TARGET, MAIN, FRAMEWORK = sys.argv[1:4]
ANDROID = 'http://schemas.android.com/apk/res/android'
AUTO = 'http://schemas.android.com/apk/res-auto'
APP_PACKAGES = ['com.peltaria.live', 'com.peltaria.airetoucher', 'com.peltaria.lib_common', 'com.peltaria.lib_ui']
FORMATS = {'lStar': 'float', 'fontVariationSettings': 'string', 'ttcIndex': 'integer',
           'fontProviderSystemFontFamily': 'string'}
log = open(os.path.join(TARGET, 'aar-res-changes.log'), 'w')


def framework_symbols():
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    syms = set()
    for m in re.finditer(r'spec resource 0x\w+ android:(\w+)/([\w.]+): flags=0x(\w+)', out):
        if int(m.group(3), 16) & 0x40000000:
            syms.add((m.group(1), m.group(2)))
    return syms


FW = framework_symbols()
FW_ATTRS = {n for t, n in FW if t == 'attr'}
ET.register_namespace('android', ANDROID)
ET.register_namespace('app', AUTO)
ET.register_namespace('tools', 'http://schemas.android.com/tools')
ET.register_namespace('aapt', 'http://schemas.android.com/aapt')


def unknown_framework_ref(value):
    """True when a value names a framework resource that API 29's framework-res lacks."""
    if not value:
        return False
    for m in re.finditer(r'[@?]\+?android:(?:(\w+)/)?([\w.]+)', value):
        kind = m.group(1) or 'attr'
        if (kind, m.group(2)) not in FW and (kind != 'style' or (kind, m.group(2).replace('.', '_')) not in FW):
            return True
    return False


def fix_values(path, renamed, name):
    tree = ET.parse(path)
    root = tree.getroot()
    macros = {m.get('name'): (m.text or '') for m in root.findall('macro')}
    changed = bool(macros)
    for m in root.findall('macro'):
        root.remove(m)
    for el in root.iter():
        if el.text and '@macro/' in el.text:
            el.text = re.sub(r'@macro/([\w.]+)', lambda x: macros.get(x.group(1), x.group(0)), el.text)
    for el in list(root):
        if el.tag == 'id':
            el.tag = 'item'
            el.set('type', 'id')
            el.text = None
            changed = True
        if el.tag == 'dimen' and el.text and el.text.strip().endswith('%'):
            el.tag = 'item'
            el.set('type', 'dimen')
            el.set('format', 'fraction')
            changed = True
        if el.tag == 'attr' and el.get('name', '').startswith('android:') and el.get('format'):
            del el.attrib['format']
            changed = True
        if el.tag == 'declare-styleable':
            for a in list(el):
                n = a.get('name', '')
                if a.tag == 'attr' and n.startswith('android:'):
                    short = n[8:]
                    if short not in FW_ATTRS:
                        a.set('name', 'android_' + short)
                        if not a.get('format') and len(a) == 0:
                            a.set('format', FORMATS.get(short, 'reference|string|integer|float|color|dimension|boolean'))
                        renamed.add(short)
                        log.write(f'{name}: {path}: styleable {el.get("name")} attr android:{short} -> android_{short}\n')
                        changed = True
                    elif a.get('format') or len(a):
                        a.attrib.pop('format', None)
                        for c in list(a):
                            a.remove(c)
                        changed = True
        if el.tag == 'style':
            for item in list(el):
                n = item.get('name', '')
                if (n.startswith('android:') and n[8:] not in FW_ATTRS) or unknown_framework_ref(item.text):
                    el.remove(item)
                    log.write(f'{name}: {path}: style {el.get("name")} dropped item {n}\n')
                    changed = True
            if unknown_framework_ref(el.get('parent')):
                log.write(f'{name}: {path}: style {el.get("name")} dropped parent {el.get("parent")}\n')
                el.set('parent', '')
                changed = True
        elif el.tag in ('color', 'dimen', 'item', 'drawable', 'integer', 'bool', 'string') and unknown_framework_ref(el.text):
            root.remove(el)
            log.write(f'{name}: {path}: dropped {el.tag} {el.get("name")}\n')
            changed = True
    if changed:
        tree.write(path, encoding='utf-8', xml_declaration=True)


def fix_xml(path, renamed, name):
    try:
        tree = ET.parse(path)
    except ET.ParseError:
        return
    changed = False
    for el in tree.getroot().iter():
        for k in list(el.attrib):
            if el.attrib[k].startswith('@id/'):
                el.attrib[k] = '@+id/' + el.attrib[k][4:]
                changed = True
            if k.startswith('{%s}' % ANDROID):
                short = k[len(ANDROID) + 2:]
                if short in renamed and short not in FW_ATTRS:
                    el.set('{%s}android_%s' % (AUTO, short), el.attrib.pop(k))
                    changed = True
                elif short not in FW_ATTRS:
                    del el.attrib[k]
                    log.write(f'{name}: {path}: dropped attribute android:{short}\n')
                    changed = True
                elif unknown_framework_ref(el.attrib[k]):
                    del el.attrib[k]
                    log.write(f'{name}: {path}: dropped android:{short} (unknown value)\n')
                    changed = True
            elif unknown_framework_ref(el.attrib[k]):
                del el.attrib[k]
                log.write(f'{name}: {path}: dropped {k} (unknown value)\n')
                changed = True
    if changed:
        tree.write(path, encoding='utf-8', xml_declaration=True)


# Old support-library class names in ARouter's classes and their AndroidX names (what jetifier maps).
SUPPORT_TO_ANDROIDX = [
    (re.compile(rb'android/support/v4/app/(ActivityCompat|ActivityOptionsCompat)(?![\w$])'), rb'androidx/core/app/\1'),
    (re.compile(rb'android/support/v4/app/Fragment(?![\w$])'), rb'androidx/fragment/app/Fragment'),
    (re.compile(rb'android/support/annotation/'), rb'androidx/annotation/'),
]
# Bytes after the tag of each constant-pool entry kind other than Utf8 (tag 1).
CP_SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def jetify(data, name):
    """Rewrites support-library class names to AndroidX ones in the Utf8 entries of a class file's
    constant pool (class names, descriptors and signatures all live there)."""
    count = struct.unpack('>H', data[8:10])[0]
    out, i, n, changed = bytearray(data[:10]), 10, 1, False
    while n < count:
        tag = data[i]
        if tag == 1:
            length = struct.unpack('>H', data[i + 1:i + 3])[0]
            text = data[i + 3:i + 3 + length]
            new = text
            for pattern, repl in SUPPORT_TO_ANDROIDX:
                new = pattern.sub(repl, new)
            if new != text:
                log.write(f'{name}: {text.decode("utf-8", "replace")} -> {new.decode("utf-8", "replace")}\n')
                changed = True
            out += bytes([1]) + struct.pack('>H', len(new)) + new
            i += 3 + length
        else:
            size = CP_SIZES[tag]
            out += data[i:i + 1 + size]
            i += 1 + size
            n += 1 if tag in (5, 6) else 0
        n += 1
    out += data[i:]
    return bytes(out) if changed else data


def api_level(folder):
    m = re.search(r'-v(\d+)$', folder)
    return int(m.group(1)) if m else 0


def write_r_classes(gen, others):
    """The app's R holds every id; each other package gets an R whose inner classes extend the app's,
    so that `pkg.R.layout.x` in source and `getstatic pkg/R$layout.x` in library bytecode both resolve."""
    app_r = os.path.join(gen, 'com', 'peltaria', 'picturelive', 'R.java')
    text = open(app_r).read()
    kinds = re.findall(r'public static final class (\w+) \{', text)
    open(app_r, 'w').write(re.sub(r'public static final class (\w+) \{', r'public static class \1 {', text))
    for pkg in others:
        out = os.path.join(gen, *pkg.split('.'), 'R.java')
        os.makedirs(os.path.dirname(out), exist_ok=True)
        body = ''.join('    public static final class %s extends com.peltaria.picturelive.R.%s {}\n' % (k, k) for k in kinds)
        open(out, 'w').write('package %s;\n\npublic final class R {\n%s}\n' % (pkg, body))


def main():
    classes = os.path.join(TARGET, 'classes')
    resdir = os.path.join(TARGET, 'aar-res')
    gen = os.path.join(TARGET, 'generated-sources', 'r')
    for d in (resdir, gen):
        shutil.rmtree(d, ignore_errors=True)
    os.makedirs(classes, exist_ok=True)
    aardir = os.path.join(TARGET, 'aars')
    packages, res_dirs = [], []
    for aar in sorted(os.listdir(aardir)):
        name = aar[:-4]
        with zipfile.ZipFile(os.path.join(aardir, aar)) as z:
            manifest = z.read('AndroidManifest.xml').decode('utf-8')
            pkg = re.search(r'package="([^"]+)"', manifest).group(1)
            jars = [n for n in z.namelist() if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
            for j in jars:
                data = z.read(j)
                tmp = os.path.join(TARGET, 'tmp.jar')
                open(tmp, 'wb').write(data)
                with zipfile.ZipFile(tmp) as cj:
                    for n in cj.namelist():
                        if n.endswith('/') or n == 'module-info.class' or n.startswith('META-INF/versions/'):
                            continue
                        if n.startswith('META-INF/') and not (n.startswith('META-INF/services/') or n.endswith('.kotlin_module')):
                            continue
                        out = os.path.join(classes, n)
                        os.makedirs(os.path.dirname(out), exist_ok=True)
                        data = cj.read(n)
                        if n.startswith('com/alibaba/android/arouter/') and n.endswith('.class'):
                            data = jetify(data, n)
                        open(out, 'wb').write(data)
                os.remove(tmp)
            resfiles = [n for n in z.namelist() if n.startswith('res/') and not n.endswith('/')]
            if pkg not in packages:
                packages.append(pkg)
            if not resfiles:
                continue
            dest = os.path.join(resdir, name)
            for n in resfiles:
                folder = n.split('/')[1]
                if api_level(folder) > 29:
                    continue
                out = os.path.join(dest, n)
                os.makedirs(os.path.dirname(out), exist_ok=True)
                open(out, 'wb').write(z.read(n))
            res_dirs.append((name, os.path.join(dest, 'res')))
    renamed = set()
    for name, res in res_dirs:
        for folder in sorted(os.listdir(res)):
            if folder.startswith('values'):
                for f in os.listdir(os.path.join(res, folder)):
                    fix_values(os.path.join(res, folder, f), renamed, name)
    for name, res in res_dirs:
        for folder in sorted(os.listdir(res)):
            if not folder.startswith('values'):
                for f in os.listdir(os.path.join(res, folder)):
                    if f.endswith('.xml'):
                        fix_xml(os.path.join(res, folder, f), renamed, name)
    manifest = os.path.join(MAIN, 'AndroidManifest.xml')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest,
           '-I', FRAMEWORK, '-J', gen, '-F', os.path.join(TARGET, 'resources.ap_')]
    app_res = os.path.join(MAIN, 'res')
    if os.path.isdir(app_res):
        cmd += ['-S', app_res]
    assets = os.path.join(MAIN, 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    for name, res in res_dirs:
        cmd += ['-S', res]
    os.makedirs(gen, exist_ok=True)
    r = subprocess.run(cmd, capture_output=True, text=True)
    sys.stdout.write(r.stdout)
    sys.stderr.write(r.stderr)
    if r.returncode:
        sys.exit(r.returncode)
    write_r_classes(gen, APP_PACKAGES + [p for p in packages if p != 'com.peltaria.picturelive'])
    cfg = os.path.join(classes, 'com', 'android', 'tools')
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.abspath(manifest))
        f.write('android_resource_apk=%s\n' % os.path.abspath(os.path.join(TARGET, 'resources.ap_')))
        f.write('android_custom_package=com.peltaria.picturelive\n')


main()
