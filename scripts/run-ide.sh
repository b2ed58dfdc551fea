#!/bin/bash
# Starts the IDE (target/eclipse, made by build.sh) with the plug-in and the stand-ins.
# Env: APP (default org.eclipse.ui.ide.workbench), WORKSPACE (default target/workspace), JVM_ARGS.
ROOT=$(cd "$(dirname "$0")/.." && pwd); E=$ROOT/target/eclipse
exec java -Djava.library.path=/usr/lib/jni $JVM_ARGS \
  -jar $E/plugins/org.eclipse.equinox.launcher.jar -install $E -configuration $E/configuration \
  -data "${WORKSPACE:-$ROOT/target/workspace}" -application "${APP:-org.eclipse.ui.ide.workbench}" \
  -consoleLog -clean "$@"
