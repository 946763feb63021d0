-- Configuration of Debian's prosody as the app's chat server "chat-server.example" (stubs/chat-server starts it).
-- Plain authentication without TLS, in-band registration (the backend stand-in makes the outlets' accounts),
-- offline messages kept. Its files go to $PROSODY_DIR (default /tmp/prosody-vendor).
local dir = ENV_PROSODY_DIR or "/tmp/prosody-vendor"

data_path = dir
pidfile = dir .. "/prosody.pid"
certificates = dir
run_as_root = true
log = { info = dir .. "/prosody.log" }

modules_enabled = { "roster", "saslauth", "disco", "register", "offline", "ping", "posix" }
modules_disabled = { "s2s", "tls" }

c2s_ports = { 5222 }
c2s_interfaces = { "127.0.0.1" }
s2s_ports = { }
http_ports = { }
https_ports = { }

c2s_require_encryption = false
s2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"

-- Registration is open; min_seconds_between_registrations is left unset, so no throttle applies.
allow_registration = true
registration_allowlist = { "127.0.0.0/8", "::1" }

VirtualHost "chat-server.example"
