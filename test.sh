#!/bin/bash
# Installs what is missing, builds everything and runs the tests inside the started workbench
# under Xvfb. Prints "N passed, N failed" last; exits non-zero on any failure.
set -e
ROOT=$(cd "$(dirname "$0")" && pwd); cd $ROOT; mkdir -p target
./build.sh > target/build.log 2>&1 || { cat target/build.log; echo "0 passed, 1 failed (build)"; exit 1; }
WS=$ROOT/target/test-workspace; rm -rf $WS; mkdir -p $WS
cp -r stubs/sample/SampleApp $WS/
set +e
APP=com.sybebex.test.unit.uitest WORKSPACE=$WS JVM_ARGS="-Dcom.sybebex.test.sample=$WS/SampleApp" \
  timeout 1200 xvfb-run -a -s '-screen 0 1280x1024x24' scripts/run-ide.sh > target/test.log 2>&1
rc=$?
grep -v -E 'SessionManagerDBus|dbus-launch' target/test.log | tail -n 60 | grep -v -E '^\s*$' | grep -v -E ' passed, .* failed$'
summary=$(grep -E '^[0-9]+ passed, [0-9]+ failed' target/test.log | tail -1)
[ -n "$summary" ] || summary="0 passed, 1 failed (no result, exit code $rc)"
echo "$summary"
[ $rc -eq 0 ] && echo "$summary" | grep -q ' 0 failed'
