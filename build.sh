#!/bin/bash
# Builds, in order, the stand-in bundles of stubs/, the plug-in bundle and its test fragment into
# target/bundles, against the host's bundles (scripts/setup-host.sh), then the runtime target/eclipse.
set -e
ROOT=$(cd "$(dirname "$0")" && pwd); cd $ROOT
bash scripts/setup-host.sh
[ -d target/platform/plugins ] || bash scripts/mkruntime.sh $ROOT/target/platform
OUT=$ROOT/target/bundles; rm -rf $OUT target/classes; mkdir -p $OUT
CP="$ROOT/target/platform/plugins/*"
# bundle <dir> <source dir> <jar name> [resources...]
bundle() {
  local dir=$1 src=$2 name=$3; shift 3
  local cls=$ROOT/target/classes/$name; mkdir -p $cls
  javac -nowarn -encoding UTF-8 --release 17 -cp "$CP:$OUT/*" -d $cls $(find $src -name '*.java')
  (cd $src && find . -name '*.properties' -exec cp --parents {} $cls \;)
  for r in "$@"; do [ -e $dir/$r ] && cp -r $dir/$r $cls/; done
  jar cfm $OUT/$name.jar $dir/META-INF/MANIFEST.MF -C $cls .
}
for b in org.eclipse.cdt.core org.eclipse.cdt.managedbuilder.core org.eclipse.cdt.ui com.sybebex.ide; do
  bundle stubs/$b stubs/$b/src ${b}_1.0.0.stub plugin.xml icons
done
bundle . src/main/java com.sybebex.test.unit_1.0.0 plugin.xml icon templates
bundle src/test src/test/java com.sybebex.test.unit.tests_1.0.0 fragment.xml
bash scripts/mkruntime.sh $ROOT/target/eclipse $OUT/*.jar
echo "built: $(ls $OUT)"
