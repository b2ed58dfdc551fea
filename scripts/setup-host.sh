#!/bin/bash
# Assembles the host: the Eclipse 4.26 IDE from Debian's packages, in target/host.
# Installs the packages when they are missing, wraps the few jars that are no OSGi bundles, and
# writes target/host/platform.txt (the platform's bundles, the compile class path).
set -e
ROOT=$(cd "$(dirname "$0")/.." && pwd)
H=$ROOT/target/host; mkdir -p $H/wrapped $H/bnd
PKGS="xvfb xauth x11-apps imagemagick xdg-utils bnd unzip
  libeclipse-ui-ide-application-java libeclipse-ui-views-java libeclipse-debug-core-java
  libeclipse-ui-editors-java libequinox-launcher-java libswt-gtk-4-java libswt-gtk-4-jni libswt-cairo-gtk-4-jni
  libeclipse-ui-navigator-resources-java libeclipse-emf-ecore-change-java libcommons-jxpath-java
  libbatik-java libbcpg-java libbcprov-java libequinox-event-java libfelix-scr-java
  libeclipse-e4-ui-swt-gtk-java libosgi-compendium-java libservlet-api-java junit4 libhamcrest-java"
missing=$(for p in $PKGS; do dpkg-query -W -f='${Status}\n' $p 2>/dev/null | grep -q 'ok installed' || echo $p; done)
if [ -n "$missing" ]; then
  SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo
  export DEBIAN_FRONTEND=noninteractive
  $SUDO apt-get update -qq && $SUDO apt-get install -y -qq --no-install-recommends $missing >/dev/null
fi
[ -f $H/wrapped/.done ] && exit 0
cd $H/bnd
CMPN=/usr/share/java/osgi.cmpn-7.0.0.jar
wrap() { # bsn version jar exports
  printf 'Bundle-SymbolicName: %s\nBundle-Version: %s\n-classpath: %s\nExport-Package: %s\nImport-Package: *;resolution:=optional\n-nouses: true\n-noee: true\n-fixupmessages: "*"\n' \
    "$1" "$2" "$3" "$4" > $1.bnd
  bnd buildx -o $H/wrapped/$1_$2.jar $1.bnd >/dev/null 2>&1 || true
  [ -f $H/wrapped/$1_$2.jar ] || { echo "could not wrap $1"; exit 1; }
}
wrap org.osgi.service.prefs 1.1.1 $CMPN 'org.osgi.service.prefs'
wrap org.osgi.service.event 1.4.0 $CMPN 'org.osgi.service.event'
wrap org.osgi.util.function 1.1.0 $CMPN 'org.osgi.util.function'
wrap org.osgi.util.promise 1.1.0 $CMPN 'org.osgi.util.promise'
wrap org.osgi.service.cm 1.6.0 $CMPN 'org.osgi.service.cm'
wrap org.osgi.service.metatype 1.4.0 $CMPN 'org.osgi.service.metatype'
wrap bcprov 1.72.0 /usr/share/java/bcprov-1.72.jar 'org.bouncycastle.*'
wrap bcpg 1.72.0 /usr/share/java/bcpg-1.72.jar 'org.bouncycastle.*'
wrap javax.servlet 4.0.1 /usr/share/java/servlet-api-4.0.1.jar 'javax.servlet.*'
# Debian's junit4 manifest does not install in OSGi: wrapped again
wrap org.junit 4.13.2 /usr/share/java/junit4.jar 'junit.*;org.junit.*;version=4.13.2'
# Debian's SWT jar carries a stale version and exports part of its packages: re-manifested
ARCH=$(dpkg --print-architecture); case $ARCH in amd64) ARCH=x86_64;; arm64) ARCH=aarch64;; esac
python3 - "$H/wrapped/org.eclipse.swt_3.122.0.jar" "$ARCH" <<'PY'
import sys, zipfile
src = '/usr/share/java/org.eclipse.swt-4.x.jar'; dst, arch = sys.argv[1], sys.argv[2]
zin = zipfile.ZipFile(src)
pk = sorted({n.rsplit('/', 1)[0].replace('/', '.') for n in zin.namelist() if n.endswith('.class')})
mf = ("Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-Name: Standard Widget Toolkit (Debian, repackaged)\n"
      "Bundle-SymbolicName: org.eclipse.swt;singleton:=true\nBundle-Version: 3.122.0\nEclipse-ExtensibleAPI: true\n"
      "DynamicImport-Package: org.eclipse.swt.accessibility2, org.mozilla.xpcom\nSWT-WS: gtk\nSWT-OS: linux\nSWT-Arch: " + arch + "\n"
      "Export-Package: " + ",".join(pk) + "\n")
def wrap(t):
    out = []
    for line in t.split('\n'):
        first = True
        while line:
            n = 72 if first else 71
            out.append(('' if first else ' ') + line[:n]); line = line[n:]; first = False
    return '\r\n'.join(out) + '\r\n'
with zipfile.ZipFile(dst, 'w', zipfile.ZIP_DEFLATED) as zo:
    zo.writestr('META-INF/MANIFEST.MF', wrap(mf))
    for i in zin.infolist():
        if i.filename != 'META-INF/MANIFEST.MF':
            zo.writestr(i, zin.read(i.filename))
PY
touch $H/wrapped/.done
