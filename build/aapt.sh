#!/usr/bin/env bash
# Unpacks the classes of the AAR dependencies into target/classes, then compiles the resources
# with aapt into R.java (for the manifest package, every AAR package and every R package the
# code uses) and a resource package that Robolectric loads.
set -euo pipefail
T=target
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=(-S src/main/res); pkgs=(
  oms.mmc
  oms.mmc.version.update
  com.talvavan.pay
  com.velviria.core.share
  com.velviria.talvavan.login
  oms.mmc.fortunetelling.fate.pigyear.cn.mailingling
  oms.mmc.fortunetelling.fate.year_2020.lib.mailingling
  oms.mmc.fortunetelling.fate.pigyear.lib.mailingling
  oms.mmc.fortunetelling.fate.monkeyyear.lib.mailingling
  oms.mmc.fortunetelling.fate.sevenchickenyear.lib.mailingling
  oms.year_2020.fortunetelling.hexagramssign.baitaisui.lib
  oms.pigyear.fortunetelling.hexagramssign.baitaisui.lib
  oms.mmc.fortunetelling.hexagramssign.baitaisui.lib
  oms.chicken.fortunetelling.hexagramssign.baitaisui.lib
  oms.mmc.fortunetelling.fate.benmingfo.lingling.year_2020
  oms.mmc.fortunetelling.fate.benmingfo.lingling.pigyear
  oms.mmc.fortunetelling.fate.benmingfo.lingling.lib
  oms.mmc.fortunetelling.fate.benmingfo.lingling.chickenlib
)
for a in $T/aar/*.aar; do d=$T/aar/$(basename "$a" .aar); [ -d "$d" ] || unzip -qo "$a" -d "$d"; done
for d in $T/aar/*/; do
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -f "$d/AndroidManifest.xml" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$extra" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=oms.mmc.fortunetelling.fate.sheepyear.cn.mailingling
P
