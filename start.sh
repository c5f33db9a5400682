#!/usr/bin/env bash
# Starts the backend, then opens the app's launcher in the Robolectric host, signs in through the
# Facebook stand-in and prints what each screen shows up to the main screen.
# Usage: bash start.sh <facebook-id> <name>
set -eu
cd "$(dirname "$0")"
[ $# -eq 2 ] || { echo "usage: bash start.sh <facebook-id> <name>" >&2; exit 2; }
bash server/start.sh
mvn -q test -Dtest=StartApp -Dxwap.id="$1" -Dxwap.name="$2"
