#!/usr/bin/env bash
# bash server/run.sh start|stop: the app's Parse Server (parse-server from npm) on a private
# PostgreSQL cluster on loopback. start installs what it lacks, starts both anew and seeds them.
set -euo pipefail
cd "$(dirname "$0")"
pg=$(ls -d /usr/lib/postgresql/*/bin | tail -n 1)
data=/var/tmp/kahani-pg
pidfile=/var/tmp/kahani-parse.pid
port=54329

stop() {
  [ -f $pidfile ] && kill "$(cat $pidfile)" 2>/dev/null || true
  rm -f $pidfile
  [ -f $data/postmaster.pid ] && runuser -u postgres -- "$pg/pg_ctl" -D $data -m fast stop >/dev/null || true
}

case "${1:-}" in
start)
  stop
  [ -d node_modules ] || npm ci --ignore-scripts --no-audit --no-fund
  rm -rf $data && mkdir -p $data && chown postgres $data && chmod 700 $data
  runuser -u postgres -- "$pg/initdb" -D $data -A trust >/dev/null
  runuser -u postgres -- "$pg/pg_ctl" -D $data -l $data/log -w \
    -o "-p $port -k $data -c listen_addresses=127.0.0.1" start >/dev/null
  runuser -u postgres -- "$pg/createdb" -h 127.0.0.1 -p $port kahani
  nohup node node_modules/parse-server/bin/parse-server config.json > /var/tmp/kahani-parse.log 2>&1 &
  echo $! > $pidfile
  for _ in $(seq 60); do
    curl -sf http://localhost:1337/parse/health | grep -q ok && break
    sleep 1
  done
  node seed.js
  echo "Parse Server ready at http://localhost:1337/parse"
  ;;
stop) stop ;;
*) echo "usage: bash server/run.sh start|stop" >&2; exit 2 ;;
esac
