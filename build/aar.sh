#!/bin/bash
# Unpacks each AAR that Maven copied into $1 and puts the classes of its classes.jar into the class
# folder $2. Given $3 to $5 (generated sources, resources apk, framework-res.apk), it then runs aapt
# over the app's res and each AAR's res, making R for the app and for every AAR package.
set -e
aars=$1 classes=$2 gen=$3 apk=$4 framework=$5
res=() packages=()
mkdir -p "$classes"
for aar in "$aars"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    [ -f "$dir/classes.jar" ] && (cd "$classes" && jar xf "$dir/classes.jar")
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
[ -n "$gen" ] || exit 0
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$gen"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} -J "$gen" \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" -I "$framework" -F "$apk"
