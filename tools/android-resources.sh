#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes into target/classes,
# and makes R (for the app's own packages and every AAR's package) and the resource APK
# that Robolectric loads, with Debian's aapt. Called by the pom in generate-sources.
# A second argument writes R and the resource APK there instead (no classes are copied then).
set -euo pipefail
target=$1
out=${2:-$target}
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aar
classes=$target/classes
gen=$out/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$classes" "$gen" "$out/robolectric/com/android/tools"

extra=(de.talnolor.android com.siemens.sdk.flow de.talnolor.trmconnector com.ixtanix.android.vdarsdk)
res_args=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$aars/x/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # aapt v1 does not read three forms that newer AARs use
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e '/<declare-styleable/,/<\/declare-styleable>/ s#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e '/<declare-styleable/,/<\/declare-styleable>/ s#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
      find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/MANIFEST.MF' 'META-INF/versions/*' -d "$aars/classes" 2>/dev/null || true
    done
    touch "$dir"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && extra+=("$pkg")
  fi
done

if [ "$out" = "$target" ]; then
  cp -r "$aars/classes/." "$classes/"
  # test-only AARs (androidx.test) go onto the test class path
  for aar in "$aars"/test/*.aar; do
    [ -f "$aar" ] || continue
    mkdir -p "$target/test-classes"
    unzip -qq -o -p "$aar" classes.jar > "$target/aar/test.jar" && unzip -qq -o "$target/aar/test.jar" -x 'META-INF/*' -d "$target/test-classes"
  done
fi

manifest=$base/src/main/AndroidManifest.xml
own_res=()
[ -d "$base/src/main/res" ] && own_res=(-S "$base/src/main/res")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
packages=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$manifest" -I "$framework" \
  "${own_res[@]}" "${res_args[@]}" "${assets[@]}" -J "$gen" -F "$out/resources.ap_" \
  --extra-packages "$packages"
# the project holds its Manifest class (the permissions it declares) itself
rm -f "$gen/at/taltetra/unterwegs/Manifest.java"

cat > "$out/robolectric/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_merged_assets=$base/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=at.taltetra.unterwegs
PROPS
