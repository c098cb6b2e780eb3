-- Sign-in: sessions the server has ended because the user's password was changed
-- on another device; a call with such a token is answered Ret -104 (the credentials are no longer
-- recognised), a token the server does not know at all is answered Ret -101 (session expired).
CREATE TABLE EndedSession (Token TEXT PRIMARY KEY, UserId INTEGER, Ended INTEGER);
