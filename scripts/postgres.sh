#!/usr/bin/env bash
# Runs the PostgreSQL server that the library's settings point at, on loopback only.
#   postgres.sh start      starts (creating it the first time) a cluster in $PGDIR on $PGPORT
#                          (default /var/tmp/dorsatec-pg and 5432) with role and database "dorsatec"
#   postgres.sh stop       stops that cluster
#   postgres.sh run CMD... starts a throwaway cluster on $PGPORT (default 55432), runs CMD with
#                          -Dhibernate.connection.url pointing at it, then stops and removes it
# Debian's postgresql package is installed first where it is absent.
set -euo pipefail
mode=${1:?usage: postgres.sh start|stop|run CMD...}; shift

if ! ls /usr/lib/postgresql/*/bin/initdb >/dev/null 2>&1; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql
fi
bin=$(dirname "$(ls -d /usr/lib/postgresql/*/bin/initdb | sort -V | tail -n 1)")

as_postgres() {
  if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi
}

start() { # DIR PORT
  if [ ! -f "$1/PG_VERSION" ]; then
    mkdir -p "$1"
    [ "$(id -u)" = 0 ] && chown postgres "$1"
    chmod 700 "$1"
    as_postgres "$bin/initdb" -D "$1" -U postgres -A trust -E UTF8 --locale=C.UTF-8 >/dev/null
  fi
  if ! as_postgres "$bin/pg_ctl" -D "$1" status >/dev/null 2>&1; then
    as_postgres "$bin/pg_ctl" -D "$1" -l "$1/server.log" -w \
      -o "-p $2 -c listen_addresses=127.0.0.1 -c unix_socket_directories=$1 -c fsync=off" start >/dev/null
  fi
  if [ -z "$("$bin/psql" -h 127.0.0.1 -p "$2" -U postgres -tAc "select 1 from pg_roles where rolname = 'dorsatec'")" ]; then
    "$bin/psql" -q -h 127.0.0.1 -p "$2" -U postgres -c "create role dorsatec login password 'dorsatec'" \
      -c "create database dorsatec owner dorsatec"
  fi
}

stop() { # DIR
  as_postgres "$bin/pg_ctl" -D "$1" -m fast -w stop >/dev/null
}

case "$mode" in
  start) start "${PGDIR:-/var/tmp/dorsatec-pg}" "${PGPORT:-5432}" ;;
  stop) stop "${PGDIR:-/var/tmp/dorsatec-pg}" ;;
  run)
    dir=$(mktemp -d /tmp/dorsatec-pg.XXXXXX)
    port=${PGPORT:-55432}
    trap 'stop "$dir" || true; rm -rf "$dir"' EXIT
    start "$dir" "$port"
    "$@" "-Dhibernate.connection.url=jdbc:postgresql://127.0.0.1:$port/dorsatec" ;;
  *) echo "usage: postgres.sh start|stop|run CMD..." >&2; exit 2 ;;
esac
