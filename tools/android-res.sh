#!/usr/bin/env bash
# Android resources and sources for a Maven build with no Android SDK and no Gradle.
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin has written the paths of all
# AAR dependencies (':'-separated) to <build dir>/aars.txt and copied jetifier-processor to <build dir>/jetifier.
#   0. copies src/main/java, less the pom's exclude list, to <build dir>/generated-sources/app (the source root);
#   1. jetifies the support-library AARs, unpacks each AAR; its classes.jar (and libs/*.jar) go into
#      <build dir>/classes, so that kotlinc, javac and surefire see them (Maven never puts an .aar on a class path);
#   2. rewrites three aapt2-only idioms in the AARs' res/ that Debian's aapt (aapt1) rejects;
#   3. runs aapt over src/main/res plus every AAR's res/, writing R.java for the manifest's package, for each
#      extra package given as argument 3 and for every library package (see below), R2 (ButterKnife's copy of
#      com.valmevik.module_main.R), and a resource APK with the compiled resources, the binary manifest and the
#      assets, which Robolectric's binary resource mode loads;
#   4. writes com/android/tools/test_config.properties, which tells Robolectric where they are.
# usage: android-res.sh <basedir> <build dir> [extra R packages, ':'-separated] [excluded sources, one a line]
set -euo pipefail
basedir=${1:?basedir}
target=${2:?build directory}
app_extra=${3:-}
excludes=${4:-}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
FONT=/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install -y android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install -y unzip" >&2; exit 1; }
[ -f "$FONT" ] || { echo "$FONT not found: apt-get install -y fonts-dejavu-core" >&2; exit 1; }

aars="$target/aars"
classes="$target/classes"
gen="$target/generated-sources/r"
src="$target/generated-sources/app"
out="$target/android"
cfg="$target/generated-test-resources/robolectric/com/android/tools"
rm -rf "$aars" "$gen" "$src" "$out" "$cfg"
mkdir -p "$aars" "$classes" "$gen" "$out/r" "$cfg" "$target/jetified"

# 0. sources
cp -r "$basedir/src/main/java" "$src"
while read -r f; do
  if [ -n "$f" ]; then rm -f "$src/$f"; fi
done <<< "$(printf '%s\n' "$excludes" | sed 's/^[[:space:]]*//;s/[[:space:]]*$//')"

# 1. jetify (support library -> AndroidX), then unpack
list=()
jet=()
while read -r aar; do
  [ -n "$aar" ] || continue
  case "$(basename "$aar")" in
    album-*|durban-*|loading-*|mediascanner-*|material-calendarview-*|refresh-*)
      j="$target/jetified/$(basename "$aar")"
      if [ ! -f "$j" ]; then jet+=("$aar" "$j"); fi
      list+=("$j") ;;
    *) list+=("$aar") ;;
  esac
done <<< "$(tr ':' '\n' < "$target/aars.txt")"
if [ ${#jet[@]} -gt 0 ]; then
  java -cp "$target/jetifier/*" "$basedir/tools/Jetify.java" "${jet[@]}" 2>&1 | grep -v 'No mapping for' || true
fi
for aar in "${list[@]}"; do
  d="$aars/$(basename "$aar" .aar)"
  mkdir -p "$d"
  unzip -qqo "$aar" -d "$d"
  # whole jars, META-INF too: kotlinc needs the libraries' META-INF/*.kotlin_module files
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qqo "$j" -d "$classes"; fi
  done
done

# 2. aapt1 compatibility of library resources (aapt2 accepts these, aapt1 does not):
#    <id name="x"/>                   -> <item type="id" name="x"/>  (lifecycle 2.3+, savedstate 1.1+)
#    <attr format="f" name="android:a"/> -> <attr name="android:a"/>  (constraintlayout 2.x)
#    "@id/x" in layouts (forward ref) -> "@+id/x"                    (material 1.3+)
find "$aars" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr (format="[^"]*" )?name="(android:[^"]+)"( format="[^"]*")?#<attr name="\2"#g'
find "$aars" -path '*/res/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'

# 3. aapt: app res first (it wins), then the libraries'
res_args=(-S "$basedir/src/main/res")
asset_args=()
pkgs=()
if [ -n "$app_extra" ]; then IFS=: read -r -a pkgs <<< "$app_extra"; fi
for d in "$aars"/*/; do
  if [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ]; then res_args+=(-S "${d}res"); fi
  if [ -d "${d}assets" ]; then asset_args+=(-A "${d}assets"); fi
  if [ -f "${d}AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -n1)
    if [ -n "$p" ]; then pkgs+=("$p"); fi
  fi
done
aapt package -f -m --auto-add-overlay \
  -M "$basedir/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" "${asset_args[@]}" \
  -J "$out/r" \
  -F "$out/resources.ap_"
# The app's one asset, the font fonts/Aa喵不可言.ttf, is a copy of Debian's DejaVu Sans (fonts-dejavu-core),
# added with jar: aapt1 refuses its name (not ASCII).
mkdir -p "$out/assets/fonts"
cp "$FONT" "$out/assets/fonts/Aa喵不可言.ttf"
(cd "$out" && jar -u -M -f resources.ap_ assets)
# One full R, in the first package of argument 3, with its nested classes open to subclassing. Every other
# package (the manifest's, the rest of argument 3, each library's, and R2, ButterKnife's copy) gets an R whose
# nested classes extend those: the same constants, inherited, for a fraction of the source.
base=${pkgs[0]}
manifest_pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$basedir/src/main/AndroidManifest.xml" | head -n1)
mkdir -p "$gen/${base//.//}"
sed -e "s/^package .*;/package $base;/" -e 's/public static final class \([a-z]*\) {/public static class \1 {/' \
  "$out/r/${manifest_pkg//.//}/R.java" > "$gen/${base//.//}/R.java"
nested=$(sed -n 's/^    public static class \([a-z]*\) {/\1/p' "$gen/${base//.//}/R.java")
sub() { # <package> <class>
  mkdir -p "$gen/${1//.//}"
  { echo "package $1;"; echo "public final class $2 {"
    for n in $nested; do echo "    public static final class $n extends $base.R.$n {}"; done
    echo "}"; } > "$gen/${1//.//}/$2.java"
}
sub "$base" R2
for p in $(printf '%s\n' "$manifest_pkg" "${pkgs[@]:1}" | sort -u); do sub "$p" R; done

# 4. Robolectric 4.18.1 reads exactly these keys (DefaultManifestFactory); assets come from the APK.
cat > "$cfg/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$basedir/src/main/AndroidManifest.xml
PROPS
echo "android-res: $(( ${#res_args[@]} / 2 )) res dirs; R classes for the app and ${#pkgs[@]} more packages"
