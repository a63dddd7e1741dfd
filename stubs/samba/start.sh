#!/usr/bin/env bash
# Stand-in: starts Debian's samba (package samba) as the app's SMB server on 127.0.0.1:445, with
# the share [music] of small test files and the user below. Safe to run again: it refreshes the
# files and the user and starts smbd only when this run's smbd is not already up. Needs root
# (port 445). HIFI_SAMBA_DIR picks the run's folder.
set -euo pipefail
DIR="${HIFI_SAMBA_DIR:-/tmp/hifi-samba}"
SMB_USER=www-data            # the passdb user must be a Unix user; www-data is in every Debian
SMB_PASSWORD='p@ss:w/rd'     # the app puts it %-encoded into the smb:// URL
HERE="$(cd "$(dirname "$0")" && pwd)"

mkdir -p "$DIR"/{private,lock,state,cache,pid,ncalrpc,log}
sed "s#@DIR@#$DIR#g" "$HERE/smb.conf" > "$DIR/smb.conf"

# The share: nested folders, non-ASCII names, an empty folder, non-audio files, tiny audio files.
S="$DIR/share"
mkdir -p "$S/Bach/Disc 2" "$S/Empty" "$S/古典/巴赫"
wav() { printf 'RIFF$\0\0\0WAVEfmt \20\0\0\0\1\0\1\0\104\254\0\0\210\130\1\0\2\0\20\0data\0\0\0\0' > "$1"; }
flac() { printf 'fLaC\200\0\0\42\20\0\20\0\0\0\0\0\0\0\12\304\100\360\0\0\0\0' > "$1"; }
mp3() { printf 'ID3\3\0\0\0\0\0\0' > "$1"; }
flac "$S/Bach/01 Aria.flac"
mp3 "$S/Bach/02 Variatio 1.mp3"
wav "$S/Bach/03 咏叹调.wav"
printf 'Goldberg-Variationen\n' > "$S/Bach/booklet.txt"
flac "$S/Bach/Disc 2/01 Aria da capo.flac"
flac "$S/古典/巴赫/咏叹调.flac"
printf 'test share\n' > "$S/readme.txt"
chmod -R a+rX "$S"

out=$(printf '%s\n%s\n' "$SMB_PASSWORD" "$SMB_PASSWORD" | smbpasswd -c "$DIR/smb.conf" -s -a "$SMB_USER" 2>&1) \
  || { echo "$out" >&2; exit 1; }

pid_alive() {
  local f
  for f in "$DIR"/pid/smbd*.pid; do
    [ -f "$f" ] && kill -0 "$(cat "$f")" 2> /dev/null && return 0
  done
  return 1
}
listening() { (exec 3<> /dev/tcp/127.0.0.1/445) 2> /dev/null; }

if ! pid_alive; then
  smbd -D -s "$DIR/smb.conf"
fi
for _ in $(seq 100); do
  listening && { echo "samba ready on 127.0.0.1:445 ($DIR)"; exit 0; }
  sleep 0.1
done
echo "samba did not start; see $DIR/log" >&2
exit 1
