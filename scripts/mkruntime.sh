#!/bin/bash
# Makes an installation at $1 (plugins/ of links named <bsn>_<version>.jar, configuration/config.ini)
# holding the bundle closure of the platform roots and of the extra bundles given after it.
set -e
ROOT=$(cd "$(dirname "$0")/.." && pwd)
H=$ROOT/target/host; E=$1; shift
export EXCLUDE='^(biz\.aQute|aQute|org\.apache\.felix\.framework|org\.apache\.felix\.resolver|org\.eclipse\.osgi\.services$|javax\.servlet-api|javax\.xml$|jcl\.over|slf4j)'
ROOTS="+org.eclipse.ui.ide.application +org.apache.felix.scr +org.eclipse.equinox.event +org.eclipse.e4.ui.swt.gtk +org.eclipse.ui.editors +org.eclipse.debug.core +org.junit"
extra=(); for b in "$@"; do extra+=("$b"); ROOTS="$ROOTS +$(basename "$b" .jar | sed 's/_[0-9][^_]*$//')"; done
python3 $ROOT/scripts/resolve.py "${extra[@]}" $H/wrapped '/usr/share/java/*.jar' $ROOTS > $E.closure
if sed -n '/# missing/,$p' $E.closure | grep -v -E '^optional|^# missing'; then echo "unresolved (see above)"; exit 1; fi
rm -rf $E; mkdir -p $E/plugins $E/configuration
bundles=""
while read bsn path; do
  [ -z "$path" ] && continue
  v=$(unzip -p "$path" META-INF/MANIFEST.MF 2>/dev/null | tr -d '\r' | awk -F': ' '/^Bundle-Version:/{print $2}')
  name=${bsn}_${v}.jar
  ln -sfn "$path" $E/plugins/$name
  [ "$bsn" = org.eclipse.osgi ] && continue
  case $bsn in
    org.eclipse.equinox.common|org.apache.felix.scr|org.eclipse.equinox.event) s='@2:start';;
    org.eclipse.core.runtime) s='@start';;
    *) s='';;
  esac
  bundles="$bundles,reference:file:$E/plugins/$name$s"
done < <(sed '/^# missing/,$d' $E.closure | grep -v '^#')
ln -sfn /usr/share/java/equinox-launcher.jar $E/plugins/org.eclipse.equinox.launcher.jar
cat > $E/configuration/config.ini <<INI
osgi.install.area=file:$E/
osgi.bundles=${bundles#,}
osgi.bundles.defaultStartLevel=4
osgi.framework.extensions=
eclipse.ignoreApp=false
osgi.noShutdown=false
INI
