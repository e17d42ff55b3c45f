#!/bin/sh
# Builds the native stand-ins into OUT (the tests' and the start's java.library.path).
# usage: build.sh OUT JAVA_HOME
set -e
out=$1; jh=$2; src=$(dirname "$0")
mkdir -p "$out"
cc() { lib=$1; shift; gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" -o "$out/lib$lib.so" "$@"; }
cc native "$src/sdk_utils.c" "$src/license.c"
cc klcrypto "$src/kss_ticket.c"
cc signature_checker "$src/signature_checker.c"
cc ipm_client "$src/ipm_client.c"
cc cloud_info_client "$src/cloud_info.c"
# Loaded by KMSApplication but with no Java natives of their own.
echo "" > "$out/empty.c"
for lib in gnustl_shared eka_serialization ksn_client uds url_reputation statistics; do cc $lib "$out/empty.c"; done
# Preloaded (LD_PRELOAD), not loaded by the app: the wall clock that `clock` moves.
gcc -shared -fPIC -O2 -o "$out/libfaketime.so" "$src/faketime.c" -ldl
