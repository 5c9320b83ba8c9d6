#!/usr/bin/env bash
# The Android build steps that Maven has no plugin for here (run by exec-maven-plugin in generate-sources):
# 1. gathers src/main/java less the paths in build/held-out.txt into target/compile-src;
# 2. unpacks each AAR (copied by maven-dependency-plugin into target/aars) and puts its classes on the class path;
# 3. compiles src/main/res and each AAR's res with aapt2 and links them against Debian's framework-res.apk,
#    giving the app's resources the ids of src/main/java/pro/zaldetra/m1/R.java and writing the libraries' R classes;
# 4. writes com/android/tools/test_config.properties, through which Robolectric finds the linked resources.
set -euo pipefail
base=$1 target=$2
framework=/usr/share/android-framework-res/framework-res.apk
src=$base/src/main/java out=$target/compile-src gen=$target/generated-sources/r work=$target/android

rm -rf "$out" && mkdir -p "$out" && cp -r "$src/." "$out/"
while IFS= read -r path; do
  [[ -z "$path" || "$path" == \#* ]] && continue
  (cd "$out" && rm -rf -- ${path#src/main/java/})
done < "$base/build/held-out.txt"

mkdir -p "$work/flat" "$work/aar" "$target/classes" "$target/test-classes/com/android/tools"
overlays=() packages=()
for file in "$target"/aars/*.aar; do
  name=$(basename "$file" .aar) aar=$work/aar/$(basename "$file" .aar)
  [[ -d $aar ]] || unzip -qo "$file" -d "$aar"
  dest=$target/classes
  [[ $name == monitor ]] && dest=$target/test-classes
  if [[ ! -e $work/$name.unpacked ]]; then
    for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
      # -n: where two libraries hold one class (viewModelScope moved from lifecycle-viewmodel-ktx 2.6 into
      # lifecycle-viewmodel 2.8), the first unpacked, the newer library in alphabetical order, stays
      [[ -f $jar ]] && unzip -qn "$jar" -d "$dest"
    done
    touch "$work/$name.unpacked"
  fi
  if [[ -d $aar/res ]] && [[ -n $(ls -A "$aar/res") ]]; then
    # framework-res.apk is API 29 and has no android:lStar (API 31); core's own field keeps its name.
    find "$aar/res" -name '*.xml' -path '*values*' -exec sed -i 's|<attr name="android:lStar"/>|<attr format="float" name="android_lStar"/>|' {} +
    [[ -f $work/flat/$name.zip ]] || aapt2 compile --dir "$aar/res" -o "$work/flat/$name.zip"
    overlays+=(-R "$work/flat/$name.zip")
  fi
  if [[ -s $aar/R.txt ]]; then
    packages+=("$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done

rm -f "$work/flat/app.zip"
aapt2 compile --dir "$base/src/main/res" -o "$work/flat/app.zip"
# R.java's fields, as aapt2 stable ids: "public static int name = 2131492895;" inside "class layout"
awk '/static final class/ { type = $5 } /public static int/ { gsub(/;/, "", $6); printf "pro.zaldetra.m1:%s/%s = 0x%08x\n", type, $4, $6 }' \
  "$src/pro/zaldetra/m1/R.java" > "$work/stable-ids.txt"
rm -rf "$gen" && mkdir -p "$gen"
aapt2 link -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" --auto-add-overlay \
  "${overlays[@]}" "$work/flat/app.zip" --stable-ids "$work/stable-ids.txt" \
  --java "$gen" --extra-packages "$(IFS=:; echo "${packages[*]}")" -o "$target/resources.ap_"
# the app's own R is the first commit's R.java, whose ids the link has just given its resources
rm -f "$gen/pro/zaldetra/m1/R.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=pro.zaldetra.m1
PROPS
