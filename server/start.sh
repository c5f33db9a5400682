#!/usr/bin/env bash
# Starts the local backend for the xwap app:
#   * PostgreSQL 15 (Debian binaries) on 127.0.0.1:5433, trust auth,
#     role xwap/xwap and database xwap;
#   * Parse Server on http://127.0.0.1:1337/parse (appId "xwap",
#     masterKey "xwapMasterKey", see config.json).
#
# Usage: bash server/start.sh   (from any directory; safe to run repeatedly —
# whatever is already running is left alone).
#
# Where the Postgres data lives:
#   PostgreSQL refuses to run as root, so when this script runs as root the
#   cluster is owned by and run as the `postgres` system user. That user must
#   be able to traverse every directory down to the data dir. Preferred
#   location is server/pgdata (git-ignored). If `postgres` cannot reach it
#   (e.g. the repo is cloned under /root with mode 700, or the filesystem
#   does not support chown), the data dir falls back to the fixed path
#   /tmp/xwap-pgdata. An existing server/pgdata cluster always wins.
#   Override with XWAP_PGDATA=/some/dir if needed.
#   The Unix socket always goes to /tmp (TCP on 127.0.0.1:5433 is what the
#   app and Parse Server use). The Postgres log is <datadir>/postgres.log.
#
# Parse Server runs in the background (setsid + nohup) with cwd server/, so
# the fs files adapter stores uploads in server/files. Its output goes to
# server/parse-server.log, its pid to server/parse-server.pid.
# Stop it with: kill "$(cat server/parse-server.pid)"
# Stop Postgres with: runuser -u postgres -- /usr/lib/postgresql/15/bin/pg_ctl -D <datadir> stop
set -eu

SERVER_DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd -P)"
PG_BIN=/usr/lib/postgresql/15/bin
PG_PORT=5433
PG_HOST=127.0.0.1
PG_SOCKDIR=/tmp
PG_FALLBACK_DATA=/tmp/xwap-pgdata
PARSE_HEALTH_URL=http://127.0.0.1:1337/parse/health
PARSE_LOG="$SERVER_DIR/parse-server.log"
PARSE_PID="$SERVER_DIR/parse-server.pid"

log() { echo "[start.sh] $*"; }
die() { echo "[start.sh] ERROR: $*" >&2; exit 1; }

[ -x "$PG_BIN/initdb" ] || die "PostgreSQL 15 not found in $PG_BIN (apt-get install postgresql-15)"
command -v node >/dev/null || die "node not found"
command -v npm >/dev/null || die "npm not found"
command -v curl >/dev/null || die "curl not found"

IS_ROOT=0
[ "$(id -u)" = 0 ] && IS_ROOT=1

# Run a command as the user that owns the cluster (postgres when we are root).
as_pg() {
  if [ "$IS_ROOT" = 1 ]; then
    # cd / so postgres never starts in a directory it cannot access.
    if command -v runuser >/dev/null; then
      (cd / && runuser -u postgres -- "$@")
    else
      (cd / && su -s /bin/sh postgres -c "$(printf '%q ' "$@")")
    fi
  else
    "$@"
  fi
}

# Make $1 a data directory usable by the cluster owner; returns 1 if impossible.
prepare_datadir() {
  local d="$1"
  mkdir -p "$d" 2>/dev/null || return 1
  if [ "$IS_ROOT" = 1 ]; then
    chown postgres:postgres "$d" 2>/dev/null || return 1
  fi
  chmod 700 "$d" 2>/dev/null || return 1
  as_pg test -O "$d" -a -w "$d" -a -x "$d" 2>/dev/null || return 1
}

# ---------------------------------------------------------------- PostgreSQL
if [ -n "${XWAP_PGDATA:-}" ]; then
  PGDATA_DIR="$XWAP_PGDATA"
  prepare_datadir "$PGDATA_DIR" || die "cannot use $PGDATA_DIR as data dir"
elif [ -f "$SERVER_DIR/pgdata/PG_VERSION" ] && prepare_datadir "$SERVER_DIR/pgdata"; then
  PGDATA_DIR="$SERVER_DIR/pgdata"
elif [ -f "$PG_FALLBACK_DATA/PG_VERSION" ] && prepare_datadir "$PG_FALLBACK_DATA"; then
  PGDATA_DIR="$PG_FALLBACK_DATA"
elif prepare_datadir "$SERVER_DIR/pgdata"; then
  PGDATA_DIR="$SERVER_DIR/pgdata"
else
  # Remove the empty dir we may have created but postgres cannot use.
  rmdir "$SERVER_DIR/pgdata" 2>/dev/null || true
  log "postgres cannot use $SERVER_DIR/pgdata, falling back to $PG_FALLBACK_DATA"
  prepare_datadir "$PG_FALLBACK_DATA" || die "cannot use $PG_FALLBACK_DATA as data dir"
  PGDATA_DIR="$PG_FALLBACK_DATA"
fi
log "PostgreSQL data dir: $PGDATA_DIR"

if [ ! -f "$PGDATA_DIR/PG_VERSION" ]; then
  log "initdb $PGDATA_DIR"
  as_pg "$PG_BIN/initdb" -D "$PGDATA_DIR" -U postgres --auth=trust -E UTF8 --locale=C.UTF-8 >/dev/null \
    || as_pg "$PG_BIN/initdb" -D "$PGDATA_DIR" -U postgres --auth=trust -E UTF8 --locale=C >/dev/null
fi

pg_ready() { "$PG_BIN/pg_isready" -q -h "$PG_HOST" -p "$PG_PORT"; }

if pg_ready; then
  log "PostgreSQL already accepting connections on $PG_HOST:$PG_PORT"
else
  if as_pg "$PG_BIN/pg_ctl" -D "$PGDATA_DIR" status >/dev/null 2>&1; then
    log "PostgreSQL running but not ready yet, waiting"
  else
    log "starting PostgreSQL on $PG_HOST:$PG_PORT"
    as_pg "$PG_BIN/pg_ctl" -D "$PGDATA_DIR" -l "$PGDATA_DIR/postgres.log" -w -t 60 \
      -o "-p $PG_PORT -k $PG_SOCKDIR -c listen_addresses=$PG_HOST" start >/dev/null \
      || { tail -n 30 "$PGDATA_DIR/postgres.log" >&2 || true; die "pg_ctl start failed"; }
  fi
  for _ in $(seq 1 60); do pg_ready && break; sleep 1; done
  pg_ready || { tail -n 30 "$PGDATA_DIR/postgres.log" >&2 || true; die "PostgreSQL not ready"; }
fi

PGCONN=(-h "$PG_HOST" -p "$PG_PORT" -U postgres)
psql_val() { "$PG_BIN/psql" "${PGCONN[@]}" -d postgres -XtAc "$1"; }

if [ "$(psql_val "SELECT 1 FROM pg_roles WHERE rolname = 'xwap'")" != 1 ]; then
  log "creating role xwap"
  "$PG_BIN/createuser" "${PGCONN[@]}" --login xwap
  psql_val "ALTER ROLE xwap WITH LOGIN PASSWORD 'xwap'" >/dev/null
fi
if [ "$(psql_val "SELECT 1 FROM pg_database WHERE datname = 'xwap'")" != 1 ]; then
  log "creating database xwap"
  "$PG_BIN/createdb" "${PGCONN[@]}" -O xwap xwap
fi

# -------------------------------------------------------------- Parse Server
cd "$SERVER_DIR"

if [ ! -x node_modules/.bin/parse-server ]; then
  if [ -f package-lock.json ]; then
    log "npm ci"
    npm ci --no-audit --no-fund
  else
    log "npm install"
    npm install --no-audit --no-fund
  fi
fi

health() { curl -s -m 5 "$PARSE_HEALTH_URL" 2>/dev/null || true; }
parse_ok() { health | grep -q '"status":"ok"'; }
pid_alive() { [ -f "$PARSE_PID" ] && kill -0 "$(cat "$PARSE_PID")" 2>/dev/null; }

if [ -n "$(health)" ]; then
  log "Parse Server already answering on $PARSE_HEALTH_URL"
elif pid_alive; then
  log "Parse Server (pid $(cat "$PARSE_PID")) is starting, waiting"
else
  log "starting Parse Server, log: $PARSE_LOG"
  mkdir -p files
  setsid nohup node_modules/.bin/parse-server config.json >"$PARSE_LOG" 2>&1 </dev/null &
  echo $! >"$PARSE_PID"
fi

for _ in $(seq 1 60); do
  parse_ok && break
  if [ -z "$(health)" ] && ! pid_alive; then
    break  # process died
  fi
  sleep 1
done

if ! parse_ok; then
  echo "---- last lines of $PARSE_LOG ----" >&2
  tail -n 40 "$PARSE_LOG" >&2 || true
  die "Parse Server did not become healthy (health: $(health))"
fi

log "Parse Server ready: http://127.0.0.1:1337/parse (appId xwap), PostgreSQL on $PG_HOST:$PG_PORT"
