#!/bin/bash
# Starts a WebDAV server for the tests of this module: Debian's apache2 with mod_dav and mod_dav_fs,
# listening on 127.0.0.1 only, folder /dav/ with basic authentication. Installs apache2 if it is
# missing. Safe to call again: a server that already answers is left running.
#
#   WEBDAV_PORT      port on 127.0.0.1       (default 8917)
#   WEBDAV_DIR       config, logs and data   (default /tmp/webdav-server)
#   WEBDAV_USER      user name               (default davuser)
#   WEBDAV_PASSWORD  password                (default davpass)
#
# The tests find the server through -Dwebdav.url / -Dwebdav.user / -Dwebdav.password or the
# environment variables WEBDAV_URL / WEBDAV_USER / WEBDAV_PASSWORD, default
# http://127.0.0.1:8917/dav/ with davuser/davpass.
set -e

PORT="${WEBDAV_PORT:-8917}"
BASE="${WEBDAV_DIR:-/tmp/webdav-server}"
DAV_USER="${WEBDAV_USER:-davuser}"
DAV_PASSWORD="${WEBDAV_PASSWORD:-davpass}"
URL="http://127.0.0.1:${PORT}/dav/"
MODULES=/usr/lib/apache2/modules

answers() {
	[ "$(curl -s -o /dev/null -w '%{http_code}' -u "${DAV_USER}:${DAV_PASSWORD}" -X PROPFIND -H 'Depth: 0' "$URL")" = "207" ]
}

if answers; then
	echo "WebDAV server already running at $URL"
	exit 0
fi

if [ ! -x /usr/sbin/apache2 ] || [ ! -f "$MODULES/mod_dav_fs.so" ] || ! command -v htpasswd > /dev/null; then
	echo "Installing apache2 ..."
	export DEBIAN_FRONTEND=noninteractive
	apt-get update -qq
	apt-get install -y -qq apache2 apache2-utils curl > /dev/null
fi

mkdir -p "$BASE/dav" "$BASE/lock" "$BASE/logs"
htpasswd -b -c "$BASE/htpasswd" "$DAV_USER" "$DAV_PASSWORD" 2> /dev/null

RUN_AS=""
if [ "$(id -u)" = "0" ]; then
	RUN_AS="User www-data
Group www-data"
	chown -R www-data:www-data "$BASE/dav" "$BASE/lock"
fi

cat > "$BASE/httpd.conf" <<CONF
ServerRoot "$BASE"
ServerName 127.0.0.1
Listen 127.0.0.1:$PORT
PidFile "$BASE/httpd.pid"
ErrorLog "$BASE/logs/error.log"
LogLevel warn
$RUN_AS
LoadModule mpm_prefork_module $MODULES/mod_mpm_prefork.so
LoadModule authn_core_module $MODULES/mod_authn_core.so
LoadModule authn_file_module $MODULES/mod_authn_file.so
LoadModule authz_core_module $MODULES/mod_authz_core.so
LoadModule authz_user_module $MODULES/mod_authz_user.so
LoadModule auth_basic_module $MODULES/mod_auth_basic.so
LoadModule alias_module $MODULES/mod_alias.so
LoadModule dav_module $MODULES/mod_dav.so
LoadModule dav_fs_module $MODULES/mod_dav_fs.so
StartServers 2
MaxRequestWorkers 20
DavLockDB "$BASE/lock/DavLock"
DocumentRoot "$BASE/dav"
Alias /dav "$BASE/dav"
<Directory "$BASE/dav">
	Dav On
	AuthType Basic
	AuthName "WebDAV test"
	AuthUserFile "$BASE/htpasswd"
	Require valid-user
</Directory>
CONF

# a server of an earlier run that no longer answers is stopped first
if [ -f "$BASE/httpd.pid" ] && kill -0 "$(cat "$BASE/httpd.pid")" 2> /dev/null; then
	apache2 -f "$BASE/httpd.conf" -k stop || true
	sleep 1
fi
rm -f "$BASE/httpd.pid"
apache2 -f "$BASE/httpd.conf" -k start

for i in $(seq 1 50); do
	if answers; then
		echo "WebDAV server running at $URL (user $DAV_USER)"
		exit 0
	fi
	sleep 0.2
done
echo "WebDAV server did not answer at $URL; see $BASE/logs/error.log" >&2
exit 1
