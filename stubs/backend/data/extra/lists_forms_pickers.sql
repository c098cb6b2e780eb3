-- issue 9, form side: the lead's meeting time (the form's time picker, j9d.json)
ALTER TABLE MeetingLead ADD COLUMN MeetTime TEXT;
