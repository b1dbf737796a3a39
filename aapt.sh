#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that Maven copied to target/aar (main) and
# target/aar-test (test only) onto the class paths, then builds R and the resources apk with aapt.
set -e
cd target
res=() pk=
for a in aar/*.aar aar-test/*.aar; do
  n=$(basename "$a" .aar) o=classes
  case $a in aar-test/*) [ -f "aar/$n.aar" ] && continue; o=test-classes ;; esac
  rm -rf "x/$n" && mkdir -p "x/$n" $o && unzip -qo "$a" -d "x/$n"
  for j in "x/$n"/classes.jar "x/$n"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $o; done
  [ $o = test-classes ] && continue
  [ -d "x/$n/res" ] && res+=(-S "x/$n/res")
  [ -s "x/$n/R.txt" ] && pk=$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "x/$n/AndroidManifest.xml")
done
m=$(cd ../src/main && pwd)/AndroidManifest.xml
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$m" -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r --extra-packages "${pk#:}" -F resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.garvavio.srgl\n' \
  "$PWD/resources.ap_" "$m" > test-classes/com/android/tools/test_config.properties
