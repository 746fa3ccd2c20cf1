#!/usr/bin/env bash
# Run by Maven in generate-sources (pom.xml, exec-maven-plugin) after maven-dependency-plugin has copied
# the AAR files to target/aar (main) and target/aar-test (test only). Arguments: basedir, build dir, package,
# extra R packages (space-separated).
#  1. unzips each AAR's classes.jar (and libs/*.jar) into target/classes (or target/test-classes): that
#     puts them on kotlinc's, javac's and Surefire's class path;
#  2. compiles src/main/res plus every AAR's res/ with Debian's aapt (v1) against framework-res.apk
#     (API 29) into target/resources.ap_, R.java of the app, and target/R.txt;
#  3. writes an R class for every AAR package that has an R.txt, with the app's final ids;
#  4. writes an R class for each extra package with the symbols of src/main/res (the project's own);
#  5. writes com/android/tools/test_config.properties (on the test class path) for Robolectric.
set -euo pipefail
base=$1 out=$2 pkg=$3 extra=$4

fw=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$fw" ]; then
  echo "android-prepare: needs Debian packages aapt and android-framework-res" >&2
  exit 1
fi

# Makes an AAR's res/ (written for aapt2 and API 34) acceptable to aapt v1 with API 29, in place:
#  - folders for API 30+ (-v30 ...) dropped: they use attributes and colors that API 29 lacks;
#  - <id name=x/> -> <item type="id" name=x/>; <dimen>30%</dimen> -> <item type="dimen">30%</item>;
#  - <macro>s inlined where @macro/name is used, then removed;
#  - in a <declare-styleable>: an attr listed twice kept once, format= dropped from android: attrs,
#    android:X unknown to API 29 renamed to a local attr android_X (the R.styleable field keeps its name);
#  - @id/x -> @+id/x outside values/ (aapt v1 wants ids declared before use).
for_aapt1() {
  rm -rf "$1"/*-v[3-9][0-9]
  perl - "$1" "$fwattrs" <<'PERL'
use strict; use File::Find;
my @files; find(sub { push @files, $File::Find::name if /\.xml$/ }, $ARGV[0]);
my %fw = map { chomp; ($_ => 1) } do { open my $h, '<', $ARGV[1] or die; <$h> };
my (%macro, %text, %newer);
for my $f (@files) { local $/; open my $h, '<', $f or die "$f: $!"; $text{$f} = <$h>; close $h;
  $macro{$1} = $2 while $text{$f} =~ /<macro name="([^"]+)">(.*?)<\/macro>/sg; }
for my $f (@files) { my $s = $text{$f};
  $s =~ s/[ \t]*<macro name="[^"]+">.*?<\/macro>\n?//sg;
  $s =~ s/<id name="([^"]+)"\s*(?:\/>|><\/id>)/<item type="id" name="$1"\/>/g;
  $s =~ s/<dimen name="([^"]+)">([^<]*%p?)<\/dimen>/<item name="$1" type="dimen">$2<\/item>/g;
  $s =~ s/\@macro\/([\w.]+)/exists $macro{$1} ? $macro{$1} : die "$f: no macro $1\n"/ge;
  $s =~ s{(<declare-styleable\b.*?</declare-styleable>)}{ my $b = $1; my %seen;
    $b =~ s/(\s*<attr\b[^>]*?\bname="([^"]+)"[^>]*?(?:\/>|>.*?<\/attr>))/$seen{$2}++ ? "" : $1/gse;
    $b =~ s/<attr format="[^"]*" (name="android:[^"]+")/<attr $1/g;
    $b =~ s/<attr (name="android:[^"]+") format="[^"]*"/<attr $1/g;
    $b =~ s/<attr name="android:(\w+)"/$fw{$1} ? $& : do { $newer{$1} = 1; "<attr name=\"android_$1\"" }/ge; $b }gse;
  $s =~ s/"\@id\//"\@+id\//g unless $f =~ m{/values[^/]*/[^/]+$};
  if ($s ne $text{$f}) { open my $w, '>', $f or die "$f: $!"; print $w $s; close $w }
}
if (%newer) {
  open my $w, '>', "$ARGV[0]/values/zz_aapt1_newer_attrs.xml" or die;
  print $w "<resources>\n", (map { "  <attr name=\"android_$_\" format=\"float\"/>\n" } sort keys %newer), "</resources>\n"; close $w }
PERL
}

unpack() { # $1 = folder of *.aar files, $2 = class output folder
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    d="${aar%.aar}"
    if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
      rm -rf "$d" && mkdir -p "$d"
      unzip -qo "$aar" -d "$d"
      [ -d "$d/res" ] && for_aapt1 "$d/res"
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
  done
  return 0
}

fwattrs="$out/framework-attrs.txt"
aapt dump resources "$fw" | sed -n 's/.* android:attr\/\([A-Za-z_]*\):.*/\1/p' | sort -u > "$fwattrs"
unpack "$out/aar" "$out/classes"
unpack "$out/aar-test" "$out/test-classes"

res=()
for d in "$out"/aar/*/; do [ -d "$d/res" ] && res+=(-S "$d/res"); done
export GEN="$out/generated-sources"; gen=$GEN
rm -rf "$gen/r-libs" "$gen/r-app" && mkdir -p "$gen/r-libs" "$gen/r-app"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
  -I "$fw" -J "$gen/r-app" --output-text-symbols "$out" -F "$out/resources.ap_"

# One R class per AAR package with the symbols of the AAR's own R.txt and the app's final ids (as the
# Android Gradle plugin does); AAR code reads these fields at run time. Symbols the merged table lacks
# (e.g. only in a dropped -v31 folder) are left out.
for d in "$out"/aar/*/; do
  [ -s "$d/R.txt" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  mkdir -p "$gen/r-libs/${p//.//}"
  perl -e '
    my ($pkg, $lib, $app) = @ARGV; my (%val, %by_type);
    open my $a, "<", $app or die; while (<$a>) { /^(\S+) (\w+) (\w+) (.*)$/ and $val{"$2 $3"} = [$1, $4] } close $a;
    open my $l, "<", $lib or die;
    while (<$l>) { /^\S+ (\w+) (\w+) / or next; my $v = $val{"$1 $2"} or next; $by_type{$1}{$2} = $v }
    print "package $pkg;\npublic final class R {\n";
    for my $t (sort keys %by_type) { print "  public static final class $t {\n";
      for my $n (sort keys %{$by_type{$t}}) { my ($jt, $v) = @{$by_type{$t}{$n}};
        print "    public static final $jt $n = ", ($jt eq "int[]" ? $v =~ s/^\{ ?(.*?) ?\}$/{ $1 }/r : $v), ";\n" }
      print "  }\n" }
    print "}\n";' "$p" "$d/R.txt" "$out/R.txt" > "$gen/r-libs/${p//.//}/R.java"
done

# The project's own symbols: file-based resources, values entries and @+id declarations of src/main/res.
perl -e '
  use strict; use File::Find; my ($res, $app, @pkgs) = @ARGV; my %own;
  find(sub { return unless -f; my ($dir) = $File::Find::dir =~ m{/([^/]+)$}; (my $t = $dir) =~ s/-.*//;
    local $/; open my $h, "<", $_ or die; my $x = <$h>; close $h;
    $own{"id $1"} = 1 while $x =~ /\@\+id\/(\w+)/g;
    if ($t ne "values") { (my $n = $_) =~ s/\..*//; $own{"$t $n"} = 1; return }
    while ($x =~ /<(string-array|integer-array|declare-styleable|string|color|dimen|bool|integer|style|array|plurals|attr|item)\b([^>]*)>/g) {
      my ($tag, $a) = ($1, $2); $a =~ /\bname="([^"]+)"/ or next; (my $n = $1) =~ s/\./_/g;
      my $ty = $tag =~ /array/ ? "array" : $tag eq "declare-styleable" ? "styleable" : $tag;
      $ty = $1 if $tag eq "item" && $a =~ /\btype="(\w+)"/; next if $ty eq "item" || $n =~ /^android:/;
      $own{"$ty $n"} = 1 } }, $res);
  my %by_type;
  open my $a, "<", $app or die;
  while (<$a>) { /^(\S+) (\w+) (\w+) (.*)$/ or next; my ($jt, $t, $n, $v) = ($1, $2, $3, $4);
    my $base = $t eq "styleable" ? (grep { $own{"styleable $_"} } ($n, $n =~ /^([^_]+)_/))[0] : $n;
    $by_type{$t}{$n} = [$jt, $v] if defined $base && $own{"$t $base"} }
  for my $p (@pkgs) { (my $d = $p) =~ s/\./\//g; system("mkdir", "-p", "$ENV{GEN}/r-app/$d");
    open my $w, ">", "$ENV{GEN}/r-app/$d/R.java" or die;
    print $w "package $p;\npublic final class R {\n";
    for my $t (sort keys %by_type) { print $w "  public static final class $t {\n";
      for my $n (sort keys %{$by_type{$t}}) { my ($jt, $v) = @{$by_type{$t}{$n}};
        print $w "    public static final $jt $n = ", ($jt eq "int[]" ? $v =~ s/^\{ ?(.*?) ?\}$/{ $1 }/r : $v), ";\n" }
      print $w "  }\n" }
    print $w "}\n"; close $w }' "$base/src/main/res" "$out/R.txt" $extra

cfg="$out/test-classes/com/android/tools"
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$pkg
PROPS
