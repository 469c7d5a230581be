CREATE TABLE automeths (
	domain VARCHAR(16) NOT NULL,
	fragment VARCHAR(4) NOT NULL,
	start INT NOT NULL,
	end INT NOT NULL,
	method VARCHAR(32) NOT NULL
);
