#!/bin/bash
# Starts the IDE with the plug-in and the stand-ins, to try it by hand.
# Workspace: $WORKSPACE (default target/workspace); the sample target project is put into it when
# absent. Display: $DISPLAY, or an Xvfb display that is started and named here when there is none.
set -e
ROOT=$(cd "$(dirname "$0")" && pwd); cd $ROOT
export WORKSPACE=${WORKSPACE:-$ROOT/target/workspace}
[ -f target/eclipse/configuration/config.ini ] || ./build.sh
mkdir -p "$WORKSPACE"
if [ ! -d "$WORKSPACE/SampleApp" ]; then
  cp -r stubs/sample/SampleApp "$WORKSPACE/"
fi
APP=com.sybebex.ide.importProjects scripts/run-ide.sh > target/import.log 2>&1 || { cat target/import.log; exit 1; }
if [ -z "$DISPLAY" ]; then
  export DISPLAY=:${XVFB_DISPLAY:-77}
  Xvfb $DISPLAY -screen 0 1280x1024x24 -nolisten tcp >/dev/null 2>&1 &
  trap "kill $! 2>/dev/null" EXIT
  sleep 1
  echo "IDE on the Xvfb display $DISPLAY (e.g. DISPLAY=$DISPLAY import -window root shot.png)"
fi
echo "workspace: $WORKSPACE"
scripts/run-ide.sh
